/**
 * 会话管理器
 * 职责：管理当前用户的登录状态和相关会话信息。
 * 实现方式：单例模式。
 */
public final class SessionManager extends AbstractSessionManager {

    // 持有唯一的实例，使用 volatile 保证多线程下的可见性
    private static volatile SessionManager instance;
    
    // 私有化构造函数，防止外部实例化
    private SessionManager() {
    }
    
    // 提供一个公共的静态方法来获取实例
    public static SessionManager getInstance() {
        // 双重检查锁定实现懒加载和线程安全
        if (instance == null) {
            // Double-checked locking: the lock is taken only while the instance is still null. The
            // second check inside stops two threads that both saw null from creating two
            // instances.
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    // --- 会话管理功能 ---
    
    private User currentUser;
    /**
     * These private fields hide the same-named protected fields of AbstractSessionManager, and
     * every getter overridden here reads these fields.
     */
    private IProblemGenerator currentGenerator;
    private String currentLevel;

    /**
     * 开始一个新的会话
     * @param user 登录成功的用户
     */
    @Override
    public void startSession(User user) {
        this.currentUser = user;
        // 按用户的默认等级设置生成器
        setGeneratorByLevel(user.getDefaultLevel());
    }

    /**
     * 结束当前会话 (登出)，保留上次使用的 level
     */
    @Override
    public void endSession() {
        this.currentUser = null;
        this.currentGenerator = null;
    }

    /**
     * 检查是否已有用户登录
     * @return true 如果已登录, 否则 false
     */
    @Override
    public boolean isUserLoggedIn() {
        // Login state is simply whether a user is set; endSession clears it.
        return currentUser != null;
    }

    /**
     * 获取当前登录的用户
     * @return 当前用户, 如果未登录则为 null
     */
    @Override
    public User getCurrentUser() {
        return currentUser;
    }
    
    /**
     * 获取当前会话的题目生成器
     * @return 当前的题目生成器实例
     */
    @Override
    public IProblemGenerator getCurrentGenerator() {
        return currentGenerator;
    }

    /**
     * 设置当前会话的题目生成器
     * 根据“小学”、“初中”等层级字符串设置对应的生成器。
     * @param level 层级字符串
     */
    @Override
    public void setCurrentGenerator(String level) {
        // The null check is needed because a switch on a null String throws NullPointerException
        // inside setGeneratorByLevel.
        if (level == null) {
            throw new IllegalArgumentException("难度等级不可为空。");
        }
        setGeneratorByLevel(level);
    }
    
    // --- 私有辅助方法 ---

    /**
     * 根据层级字符串，内部设置生成器和当前等级。
     * @param level 层级字符串
     */
    private void setGeneratorByLevel(String level) {
        String previousLevel = this.currentLevel;
        this.currentLevel = level; // 先更新等级
        
        // Each recognised level creates a fresh generator, so switching discards the previous one
        // along with its Random.
        switch (level) {
            case "小学":
                this.currentGenerator = new ElementaryProblemGenerator();
                break;
            case "初中":
                this.currentGenerator = new MiddleSchoolProblemGenerator();
                break;
            case "高中":
                this.currentGenerator = new HighSchoolProblemGenerator();
                break;
            // Only currentLevel needs restoring here: currentGenerator was not assigned, so the
            // previous generator stays active.
            default:
                // 如果层级无效，恢复到之前的状态
                this.currentLevel = previousLevel;
                // 打印错误信息
                System.out.println("错误的难度等级: " + level);
                break;
        }
    }

    // 提供一个方便的获取当前等级的方法
    public String getCurrentLevel() {
        // Application's prompt reads the level through this method.
        return currentLevel;
    }
}
