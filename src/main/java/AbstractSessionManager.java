/**
 * Holds the session state that the console queries: the logged-in user, the problem generator for
 * the chosen level, and the level name. Subclasses define how a session starts, ends and switches
 * generator.
 */
public abstract class AbstractSessionManager {
    // 会话状态成员变量
    protected User currentUser;
    protected IProblemGenerator currentGenerator;
    protected String currentLevel;

    public abstract void startSession(User user);
    public abstract void endSession();
    public abstract void setCurrentGenerator(String level);

    // 具体方法
    public boolean isUserLoggedIn() { return currentUser != null; }
    public User getCurrentUser() { return currentUser; }
    public IProblemGenerator getCurrentGenerator() { return currentGenerator; }
    public String getCurrentLevelName() { return currentLevel; }
}
