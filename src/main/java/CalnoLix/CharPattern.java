/*
 * Filters strings against a small character-class pattern. The constructor parses bracketed
 * include or exclude classes and a brace count into two lazily created CharRange lists and
 * minCount/maxCount. filterChars then walks the input, asks isAllowed about each character and
 * stops at maxCount. Several bracket groups in one pattern add to the same lists.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

class CharPattern
{
	/**
	 * A single character or an inclusive range; last of 0 marks a single character, so "[a]"
	 * matches only 'a' while "[a-z]" matches 'a' through 'z'.
	 */
	class CharRange
	{
		public char first = 0;
		public char last = 0;

		public CharRange()
		{

		}

		public boolean matches(char value)
		{
			if (last == 0)
				return value == first;
			else
				return value >= first && value <= last;
		}

	}

	/**
	 * -1 means no count was given; "{3}" sets both to 3, while "{,5}" sets only maxCount to 5.
	 */
	private int minCount = -1;
	private int maxCount = -1;
	private List<CharRange> includes;
	private List<CharRange> excludes;

	// Reads "[...]" / "[^...]" character classes and "{n}" / "{min,max}" counts.
	public CharPattern(String pattern)
			throws Exception
	{
		int i = 0;
		while (i < pattern.length())
		{
			char ch = pattern.charAt(i);
			if ('[' == ch)
			{
				i++;
				char ch2 = pattern.charAt(i);
				boolean isNot = false;
				if (ch2 == '^')
				{
					isNot = true;
					i++;
				}
				CharRange cr = null;
				boolean needRange = false;
				while (i < pattern.length())
				{
					ch2 = pattern.charAt(i);
					if (ch2 == ']')
						break;
					// A '-' only flags that the next character closes the range opened last; that
					// character then becomes cr.last instead of starting a new range.
					if (ch2 == '-')
						needRange = true;
					else
					{
						if (needRange)
						{
							if (cr != null)
							{
								cr.last = ch2;
								cr = null;
							}

						} else
						{
							cr = addRange(isNot);
							cr.first = ch2;
						}
						needRange = false;
					}
					i++;
				}
			} else if (ch == '{')
			{
				int pos = pattern.indexOf('}', i + 1);
				if (pos > i)
				{
					String value = pattern.substring(i + 1, pos);
					String[] parts = DriverSettings.split(value, false, ',');
					if (parts.length == 1)
					{
						if (!DriverSettings.isNullOrEmpty(parts[0]))
						{
							minCount = DriverSettings
									.toInt(parts[0], -1);
							maxCount = minCount;
						}
					} else if (parts.length == 2)
					{
						if (!DriverSettings.isNullOrEmpty(parts[0]))
						{
							minCount = DriverSettings
									.toInt(parts[0], -1);
						}
						if (!DriverSettings.isNullOrEmpty(parts[1]))
						{
							maxCount = DriverSettings
									.toInt(parts[1], -1);
						}
					}
				}
			}
			i++;
		}
	}


	// Keeps allowed characters; others are replaced by '_' when '_' itself is allowed.
	public String filterChars(String value)
	{
		StringBuilder filtered = new StringBuilder();
		int underscoreChar = 0;
		if (isAllowed('_'))
			underscoreChar = '_';
		int len = value.length();
		// Example: for "[a-z_]{4}" and input "ab-cd", the '-' becomes '_' and the loop stops once
		// 4 characters are built, giving "ab_c".
		for (int i = 0; i < len; i++)
		{
			char ch = value.charAt(i);
			if (isAllowed(ch))
				filtered.append(ch);
			else
			{
				if (underscoreChar != 0)
					filtered.append((char) underscoreChar);
			}
			// maxCount -1 sets no upper bound.
			if (maxCount >= 0 && filtered.length() >= maxCount)
				break;
		}
		return filtered.toString();
	}

	private boolean isAllowed(char ch)
	{
		// With no include list every character starts allowed; an exclude match always wins over
		// an include match.
		boolean result = this.includes == null;
		if (!(this.excludes == null))
		{
			for (CharRange cr : this.excludes)
			{
				if (cr.matches(ch))
					return false;
			}
		}
		if (!(this.includes == null))
		{
			for (CharRange cr : this.includes)
			{
				if (cr.matches(ch))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private CharRange addRange(boolean isExclude)
	{
		CharRange result = new CharRange();
		List<CharRange> list;
		if (isExclude)
		{
			if ((list = excludes) == null)
			{
				this.excludes = new ArrayList<CharRange>();
				list = excludes;
			}
		} else
		{
			if ((list = includes) == null)
			{
				this.includes = new ArrayList<CharRange>();
				list = includes;
			}
		}
		list.add(result);
		return result;
	}

}
