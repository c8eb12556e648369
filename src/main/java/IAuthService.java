/*
 * Declares a login that yields the matching user or an empty Optional.
 */
import java.util.Optional;

/**
 * 认证服务接口
 */
public interface IAuthService {
    Optional<User> login(String username, String password);
}
