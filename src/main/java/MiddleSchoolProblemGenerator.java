/*
 * Builds a general arithmetic problem, where parentheses and negative results are allowed. It then
 * replaces one random operand with either its square, written '(x^2)', or the square root of a
 * perfect square from 4 to 100.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * 初中题目生成器
 * 核心：在四则运算的基础上，引入乘方和开方，并允许结果出现负数。
 */
public class MiddleSchoolProblemGenerator extends AbstractProblemGenerator {

    @Override
    protected Equation createProblem() {
        // 调用时传入 false 参数，以允许产生负数
        Equation basicEquation = createBaseArithmeticProblem(false);
        
        List<String> operands = new ArrayList<>(basicEquation.getOperands());
        List<Operator> operators = new ArrayList<>(basicEquation.getOperators());

        int modifyIndex = random.nextInt(operands.size());
        String targetOperand = operands.get(modifyIndex).replace("(", "").replace(")", ""); // 清理掉可能被父类加上的括号
        // 保留该操作数为分组携带的括号
        String groupOpen = operands.get(modifyIndex).startsWith("(") ? "(" : "";
        String groupClose = operands.get(modifyIndex).endsWith(")") ? ")" : "";
        
        if (random.nextBoolean()) {
            String squaredExpression = String.format("(%s^2)", targetOperand);
            operands.set(modifyIndex, groupOpen + squaredExpression + groupClose);
        } else {
            int base = getRandomNumber(2, 10);
            int valueToRoot = base * base;
            String sqrtExpression = String.format("sqrt(%d)", valueToRoot);
            operands.set(modifyIndex, groupOpen + sqrtExpression + groupClose);
        }

        return new Equation(operands, operators);
    }
}
