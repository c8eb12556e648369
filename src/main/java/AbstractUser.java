/**
 * 抽象用户基类
 */
public abstract class AbstractUser {
    protected final String username;
    protected final String password;

    /**
     * Stores both values exactly as passed, with no check, so null or empty names and passwords
     * are kept.
     */
    protected AbstractUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
