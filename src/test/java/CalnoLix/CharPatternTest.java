package CalnoLix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Keeps allowed characters, turns some others into '_' and drops the rest, then stops at the
 * pattern's maximum count.
 */
class CharPatternTest
{
	@Test
	void filterCharsKeepsAllowedReplacesOthersAndStopsAtMaxCount() throws Exception
	{
		// '_' is allowed, so the dash becomes '_'; output stops at the maximum of 5
		assertEquals("ab_cd", new CharPattern("[a-z_]{0,5}").filterChars("ab-cdef"));
		// '_' is not allowed, so digits are dropped
		assertEquals("ab", new CharPattern("[a-z]{10}").filterChars("a1b2"));
		// "{,3}" sets only the maximum
		assertEquals("abc", new CharPattern("[a-c]{,3}").filterChars("abcabc"));
		// without a maximum (-1) the whole value is filtered
		assertEquals("abc", new CharPattern("[a-c]{2,}").filterChars("abc"));
		// A negated class allows '_' because it is not a digit, so '1' is replaced by '_' rather
		// than dropped.
		assertEquals("_xy", new CharPattern("[^0-9]").filterChars("1xy"));
	}
}
