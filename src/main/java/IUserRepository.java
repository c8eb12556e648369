import java.util.Optional;

/**
 * UserRepository trims names when loading, so lookups must use the trimmed name.
 */
public interface IUserRepository {
    /**
     * 根据用户名查找用户
     * @param username 用户名
     * @return 包含用户对象的Optional，如果用户不存在则为空
     */
    Optional<User> findByUsername(String username);
}
