/*
 * Lists the child expressions of each node kind, builds a node again from new children, and walks
 * a tree in preorder, including subqueries. bind uses the walk to find parameter literals and give
 * them values. FunctionCall evaluates its arguments as text and passes them to its function.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Helpers over expression trees, and the function call node. */
public final class Expressions {
	private Expressions() {
	}

	/**
	 * A query that selects "*", with the other builder parts null.
	 */
	public static Query defaultQuery() {
		return Query.builder(new ReferenceList<NamedReference>(Collections.singletonList(new ColumnReference("*"))), null, null).build();
	}

	/**
	 * Children come in a fixed order: left then right, list items, arguments, or each when/then
	 * pair followed by the else. A column with a reference target has that target as its one
	 * child, and any other node has none.
	 */
	public static List<Expression> operands(Expression e) {
		List<Expression> parts = new ArrayList<Expression>();
		if (e instanceof BinaryExpression) {
			parts.add(((BinaryExpression) e).getLeft());
			parts.add(((BinaryExpression) e).getRight());
		} else if (e instanceof ComparisonNode) {
			parts.add(((ComparisonNode) e).getLeft());
			parts.add(((ComparisonNode) e).getRight());
		} else if (e instanceof CompositeNode) {
			parts.add(((CompositeNode) e).getLeft());
			parts.add(((CompositeNode) e).getRight());
		} else if (e instanceof ValueList) {
			parts.addAll(((ValueList) e).getItems());
		} else if (e instanceof FunctionCall) {
			parts.addAll(((FunctionCall) e).getArguments());
		} else if (e instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) e;
			for (int i = 0; i < c.getWhens().size(); i++) {
				parts.add(c.getWhens().get(i));
				parts.add(c.getThens().get(i));
			}
			parts.add(c.getElse());
		} else if (e instanceof ColumnReference && ((ColumnReference) e).getRefTarget() != null) {
			parts.add(((ColumnReference) e).getRefTarget());
		}
		return parts;
	}

	/** The same expression when the parts are unchanged. */
	public static Expression rebuild(Expression e, List<Expression> parts) {
		// When the new parts equal the current children, the node itself is returned.
		if (parts.equals(operands(e))) {
			return e;
		}
		if (e instanceof BinaryExpression) {
			return new BinaryExpression(((BinaryExpression) e).getOperator(), parts.get(0), parts.get(1));
		} else if (e instanceof WhereClause) {
			return ((WhereClause) e).withOperands(parts.get(0), parts.get(1));
		} else if (e instanceof ValueList) {
			return new ValueList(parts);
		} else if (e instanceof FunctionCall) {
			return new FunctionCall(((FunctionCall) e).getFunction(), parts);
		} else if (e instanceof CaseExpression) {
			List<Condition> whens = new ArrayList<Condition>();
			List<Expression> thens = new ArrayList<Expression>();
			// The parts come in when/then pairs with the else last: 5 parts give 2 whens, 2 thens
			// and parts[4] as else.
			for (int i = 0; i + 1 < parts.size(); i += 2) {
				whens.add((Condition) parts.get(i));
				thens.add(parts.get(i + 1));
			}
			return new CaseExpression(whens, thens, parts.get(parts.size() - 1));
		}
		// The fallback builds a column from the first part and keeps the alias of a named
		// reference.
		return new ColumnReference(parts.get(0), e instanceof NamedReference ? ((NamedReference) e).getAlias() : null);
	}

	/** Subqueries included. */
	public static void walk(Expression e, Consumer<Expression> action) {
		// The else of a case may be null, and such children are skipped here.
		if (e == null) {
			return;
		}
		action.accept(e);
		for (Expression part : operands(e)) {
			walk(part, action);
		}
		// A subquery's expressions are walked after the node's own children.
		if (e instanceof SubqueryReference) {
			for (Expression part : ((SubqueryReference) e).getQuery().getExpressions()) {
				walk(part, action);
			}
		}
	}

	public static void bind(List<Expression> roots, ParameterList parameters) throws DataProviderException {
		List<Literal> found = new ArrayList<Literal>();
		for (Expression root : roots) {
			walk(root, e -> {
				if (e instanceof Literal && ((Literal) e).isParameter()) {
					found.add((Literal) e);
				}
			});
		}
		// Every root is walked before any parameter is bound, so binding runs outside the
		// traversal.
		for (Literal parameter : found) {
			parameter.bind(parameters);
		}
	}

	/** Arguments pass as text; a numeric function gives a number. */
	public static class FunctionCall extends Expression {
		private final FunctionBase function;
		/**
		 * Not final, so copyFrom can give a clone its own list.
		 */
		private List<Expression> arguments;

		public FunctionCall(FunctionBase function, List<Expression> arguments) {
			this.function = function;
			this.arguments = arguments;
		}

		public FunctionBase getFunction() { return function; }
		public List<Expression> getArguments() { return arguments; }

		@Override
		public boolean isEvaluable() {
			// The call can be evaluated only when every argument can.
			for (Expression argument : arguments) {
				if (!argument.isEvaluable()) {
					return false;
				}
			}
			return true;
		}

		@Override
		public SqlValue evaluate() {
			String[] args = new String[arguments.size()];
			for (int i = 0; i < args.length; i++) {
				// Each argument is evaluated first and passed to the function as text.
				args[i] = arguments.get(i).evaluate().asText(null);
			}
			String result;
			try {
				result = function.call(args);
			} catch (DataProviderException e) {
				// evaluate declares no checked errors, so the error is carried unchecked; getError
				// gives it back.
				throw new EvaluationException(e);
			}
			if (result == null) {
				return SqlValue.nullValue();
			}
			double[] number = new double[1];
			// Only a numeric function whose result parses becomes a NUMBER, so "42" gives 42.0;
			// anything else stays a STRING.
			if (function.isNumeric() && NumberParser.tryParse(result, number)) {
				return new SqlValue(ValueType.NUMBER, number[0]);
			}
			return new SqlValue(ValueType.STRING, result);
		}

		@Override
		protected void copyFrom(Expression source) {
			// Each argument is cloned into a fresh list, so the copy shares no argument nodes with
			// the source.
			arguments = new ArrayList<Expression>();
			for (Expression argument : ((FunctionCall) source).arguments) {
				arguments.add(copy(argument));
			}
		}
	}

	public static class EvaluationException extends RuntimeException {
		public EvaluationException(DataProviderException cause) {
			super(cause.getMessage(), cause);
		}

		/**
		 * The cast holds because the only constructor takes a DataProviderException as the cause.
		 */
		public DataProviderException getError() { return (DataProviderException) getCause(); }
	}
}
