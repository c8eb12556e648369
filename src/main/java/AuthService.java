import java.util.Optional;

/**
 * 认证服务实现
 */
public class AuthService implements IAuthService {
    private final IUserRepository userRepository;

    public AuthService(IUserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public Optional<User> login(String username, String password) {
        // 用户存在且密码完全一致时才登录成功
        return userRepository.findByUsername(username)
                .filter(user -> user.getPassword().equals(password));
    }
}
