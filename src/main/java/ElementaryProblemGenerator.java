/**
 * 小学题目生成器
 */
public class ElementaryProblemGenerator extends AbstractProblemGenerator {

    /**
     * Non-negative mode keeps each step's running value a whole number of zero or more.
     */
    @Override
    protected Equation createProblem() {
        // 调用时传入 true 参数，以符合小学题目不出现负数的要求
        return createBaseArithmeticProblem(true);
    }
}
