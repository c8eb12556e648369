/*
 * Declares saving a user's problem batch and loading every problem text previously saved for that
 * user.
 */
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * 文件服务接口
 */
public interface IFileService {
    void saveProblems(User user, List<Equation> problems) throws IOException;
    Set<String> loadAllProblemHistory(User user) throws IOException;
}
