/**
 * An account record that adds a default level, which SessionManager uses to pick the generator at
 * login. It also adds a storage folder, './data/<username>/', where FileService saves and reads
 * that user's problem files.
 */
public class User extends AbstractUser {
    private final String defaultLevel;
    private final String storagePath;

    public User(String username, String password, String defaultLevel) {
        super(username, password);
        this.defaultLevel = defaultLevel;
        // 根据用户名计算存储路径，总以'/'结尾
        this.storagePath = "./data/" + this.username + "/";
    }

    // 业务逻辑可以直接查询到用户的年级等级
    public String getDefaultLevel() {
        return defaultLevel;
    }

    /**
     * 获取该用户的题目存储路径
     * @return 存储路径的相对路径
     */
    public String getStoragePath() {
        return storagePath;
    }
}
