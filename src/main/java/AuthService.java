/*
 * Checks a login by looking the name up in the injected repository and comparing the stored and
 * given passwords as UTF-8 bytes.
 */
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Optional;

/**
 * 认证服务实现
 */
public class AuthService implements IAuthService {
    private final IUserRepository userRepository;

    public AuthService(IUserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * An unknown name gives an empty Optional without touching the password, so a null password
     * throws only when the name exists.
     */
    @Override
    public Optional<User> login(String username, String password) {
        // 用户存在且密码完全一致时才登录成功（按固定时间比较，不因比较耗时泄露密码）
        return userRepository.findByUsername(username)
                .filter(user -> MessageDigest.isEqual(user.getPassword().getBytes(StandardCharsets.UTF_8),
                        password.getBytes(StandardCharsets.UTF_8)));
    }
}
