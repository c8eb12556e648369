import java.util.List;
import java.util.Set;

/**
 * The abstract generator may return fewer than count when unique problems run out.
 */
public interface IProblemGenerator {
    /**
     * 为用户生成一批题目
     * @param count 需要生成的题目数量
     * @param existingProblems 用户已做过的题目集合，用于去重
     * @return 新生成的题目列表
     */
    List<Equation> generate(int count, Set<String> existingProblems);
}
