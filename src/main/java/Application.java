/*
 * Runs the console loop. While nobody is logged in, it reads a username and password and logs in
 * through AuthService. Once logged in, it reads a problem count, a level switch or a logout.
 * Session state lives in the SessionManager singleton, so each turn of the loop branches on its
 * login flag. Generating a batch loads the user's saved history from FileService, passes it to the
 * level's generator for de-duplication, prints the problems and saves them as a new file, so later
 * batches also avoid them.
 */
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用程序主入口类
 */
public class Application {

    private final Scanner scanner = new Scanner(System.in);
    private final AuthService authService;
    private final SessionManager sessionManager;
    private final IFileService fileService;

    private static final Pattern SWITCH_COMMAND_PATTERN = Pattern.compile("^切换为(小学|初中|高中)$");

    public Application() {
        IUserRepository userRepository = new UserRepository();
        this.fileService = new FileService();
        this.authService = new AuthService(userRepository);
        this.sessionManager = SessionManager.getInstance();
    }

    public void run() throws IOException {
        System.out.println("欢迎使用中小学数学卷子自动生成程序！");

        // The loop never ends on its own; the only way out is 'exit' in the logged-out state,
        // which calls System.exit.
        while (true) {
            if (!sessionManager.isUserLoggedIn()) {
                handleLoggedOutState();
            } else {
                handleLoggedInState();
            }
        }
    }

    private void handleLoggedOutState() {
        System.out.print("请输入用户名和密码（以空格隔开，输入 'exit' 退出程序）: ");
        String input = scanner.nextLine();

        if ("exit".equalsIgnoreCase(input.trim())) {
            System.out.println("感谢使用，程序已退出。");
            System.exit(0);
        }

        // Splitting on a single space means two spaces between the names, or a leading space,
        // yields an empty token and fails the count check.
        String[] credentials = input.split(" ");
        if (credentials.length != 2) {
            System.out.println("输入格式错误，请输入正确的用户名、密码。");
            return;
        }

        Optional<User> userOptional = authService.login(credentials[0], credentials[1]);
        if (userOptional.isPresent()) {
            sessionManager.startSession(userOptional.get());
            System.out.println("登录成功！欢迎您，" + credentials[0] + "。");
        } else {
            System.out.println("用户名或密码错误，请重试。");
        }
    }

    private void handleLoggedInState() throws IOException {
        String currentLevel = sessionManager.getCurrentLevel();
        System.out.printf("当前选择为%s出题。请输入生成题目数量（10-30），或输入 '切换为XX'，或输入 '-1' 退出登录：%n", currentLevel);
        String input = scanner.nextLine().trim();

        // Checked before isNumeric, which accepts digits only, so '-1' is the only negative input
        // that has a meaning.
        if ("-1".equals(input)) {
            handleLogout();
        } else if (isSwitchCommand(input)) {
            handleSwitchLevel(input);
        } else if (isNumeric(input)) {
            handleGenerateProblems(input);
        } else {
            System.out.println("无效的选项，请重新输入");
        }
    }
    
    private void handleLogout() {
        System.out.println("用户 " + sessionManager.getCurrentUser().getUsername() + " 已退出登录。");
        sessionManager.endSession();
    }
    
    private void handleSwitchLevel(String input) {
        Matcher matcher = SWITCH_COMMAND_PATTERN.matcher(input);
        if (matcher.matches()) {
            String level = matcher.group(1);
            if (level != null) {
                sessionManager.setCurrentGenerator(level);
                System.out.println("成功切换到 " + level + " 出题模式。");
            }
        }
    }
    
    /**
     * 处理生成题目的逻辑
     */
    private void handleGenerateProblems(String input) throws IOException {
        int count;
        try {
            count = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            // 数字过大，超出 int 范围
            System.out.println("生成数量必须在10到30之间。");
            return;
        }
        if (count < 10 || count > 30) {
            System.out.println("生成数量必须在10到30之间。");
            return;
        }
        
        User currentUser = sessionManager.getCurrentUser();
        
        // --- UI反馈流程 ---
        System.out.println("正在加载历史题目，请稍候..."); 
        
        // History is loaded before generating so the generator can skip any problem that an
        // earlier saved batch already gave this user.
        Set<String> history = fileService.loadAllProblemHistory(currentUser);

        System.out.println("历史题目加载完毕。共找到 " + history.size() + " 道历史题目。"); 
        System.out.println("正在生成 " + count + " 道不重复的新题目...");
        // --- UI反馈流程结束 ---
        
        IProblemGenerator generator = sessionManager.getCurrentGenerator();
        // The generator may return fewer than count problems when its retry cap runs out, so
        // printing and saving use the list's own size.
        List<Equation> newProblems = generator.generate(count, history);

        // 直接遍历生成的题目列表并打印
        for (int i = 0; i < newProblems.size(); i++) {
            String problemLine = (i + 1) + ". " + newProblems.get(i).toString();
            System.out.println(problemLine);
            // 在每道题之间增加一个空行
            System.out.println();
        }

        System.out.println("题目生成完毕，正在保存到文件...");

        // Saving after printing adds these problems to the files that the next
        // loadAllProblemHistory call reads. An IOException here propagates out of run and main.
        fileService.saveProblems(currentUser, newProblems);
        
        System.out.println("保存成功！新的题目已存储在用户目录 " + currentUser.getStoragePath() + " 下。");
    }

    private boolean isSwitchCommand(String input) {
        return SWITCH_COMMAND_PATTERN.matcher(input).matches();
    }

    private boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    public static void main(String[] args) throws IOException {
        Application app = new Application();
        app.run();
    }
}
