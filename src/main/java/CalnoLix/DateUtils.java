/*
 * Wraps a ZonedDateTime and builds it from the clock, an Instant or text. Parsing tries the ISO
 * zoned, ISO local date-time and ISO date formats in that order, then the slash patterns when
 * lenient, and the first that succeeds wins. Text without its own zone gets the local zone or UTC.
 * Formatting and relativeTo read the one immutable value and never change it.
 */
package CalnoLix;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.chrono.Chronology;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;

/** A point in time and the zone it is shown in. */
public final class DateUtils {
	/**
	 * Tried in order, month-first before year-first, with the time optional; "3/4/2024 9:05" gives
	 * March 4, 09:05.
	 */
	private static final DateTimeFormatter[] LENIENT = {
		DateTimeFormatter.ofPattern("M/d/uuuu[ H:mm[:ss]]"), DateTimeFormatter.ofPattern("uuuu/M/d[ H:mm[:ss]]")};
	/**
	 * Ordered largest to smallest, so relativeTo reports only the coarsest unit that differs.
	 */
	private static final ChronoUnit[] UNITS = {ChronoUnit.YEARS, ChronoUnit.MONTHS, ChronoUnit.DAYS, ChronoUnit.HOURS,
		ChronoUnit.MINUTES, ChronoUnit.SECONDS};

	private final ZonedDateTime value;

	private DateUtils(ZonedDateTime value) {
		this.value = value;
	}

	public static DateUtils now() {
		return new DateUtils(ZonedDateTime.now());
	}

	public static DateUtils of(Instant instant) {
		return new DateUtils(instant.atZone(ZoneId.systemDefault()));
	}

	/** Also reads M/d/yyyy and yyyy/M/d, in the local zone. */
	public static DateUtils parse(String text) throws DataProviderException {
		return parse(text, true, true);
	}

	/** Reads y-M-d [H:mm[:ss]] in the named java.time chronology (Gregorian is ISO). */
	public static DateUtils parse(String text, String calendar) throws DataProviderException {
		// A missing calendar or "gregorian" takes the lenient, local-zone path.
		if (DriverSettings.isNullOrEmpty(calendar) || calendar.equalsIgnoreCase("gregorian")) {
			return parse(text);
		}
		Chronology chronology;
		try {
			chronology = Chronology.of(calendar);
		} catch (DateTimeException e) {
			throw new DataProviderException("DateUtils", "Unknown calendar '" + calendar + "'.");
		}
		// An ISO id still goes through the ISO path, so the slash patterns apply.
		if (chronology instanceof IsoChronology) {
			return parse(text);
		}
		try {
			// The time may follow a 'T' or a space, and the fields are read in the given
			// chronology.
			DateTimeFormatter format = new DateTimeFormatterBuilder().appendPattern("y-M-d").optionalStart()
					.appendPattern("['T'][ ]H:mm[:ss]").optionalEnd().toFormatter().withChronology(chronology);
			TemporalAccessor parsed = format.parse(text.trim());
			// The calendar's date is turned into an ISO LocalDate, with midnight when no time was
			// given.
			return new DateUtils(LocalDate.from(chronology.date(parsed)).atTime(time(parsed)).atZone(ZoneId.systemDefault()));
		} catch (DateTimeException e) {
			throw invalid(text);
		}
	}

	/** Text without a zone is read in the local zone, or in UTC when local is false. */
	public static DateUtils parse(String text, boolean lenient, boolean local) throws DataProviderException {
		if (text == null) {
			throw invalid(text);
		}
		String t = text.trim();
		// "2024-03-04 09:05" becomes "2024-03-04T09:05", so the ISO parsers accept a space before
		// the time.
		if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d.*")) {
			t = t.substring(0, 10) + "T" + t.substring(11);
		}
		// Used only when the text carries no zone or offset.
		ZoneId zone = local ? ZoneId.systemDefault() : ZoneOffset.UTC;
		try {
			// This succeeds only when the text has an offset or zone, which is kept as given;
			// otherwise the next format is tried.
			return new DateUtils(ZonedDateTime.parse(t, DateTimeFormatter.ISO_DATE_TIME));
		} catch (DateTimeException e) {
		}
		try {
			return new DateUtils(LocalDateTime.parse(t, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(zone));
		} catch (DateTimeException e) {
		}
		try {
			// A date alone starts at the beginning of that day in the chosen zone.
			return new DateUtils(LocalDate.parse(t, DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay(zone));
		} catch (DateTimeException e) {
		}
		// When lenient is false the loop does not run and the error follows.
		for (int i = 0; lenient && i < LENIENT.length; i++) {
			try {
				TemporalAccessor parsed = LENIENT[i].parse(t);
				return new DateUtils(LocalDate.from(parsed).atTime(time(parsed)).atZone(zone));
			} catch (DateTimeException e) {
			}
		}
		// The message shows the text as passed, untrimmed.
		throw invalid(text);
	}

	private static LocalTime time(TemporalAccessor parsed) {
		// The hour is present only when the optional time part matched.
		return parsed.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
	}

	public DateUtils toUtc() {
		return new DateUtils(value.withZoneSameInstant(ZoneOffset.UTC));
	}

	public Instant toInstant() {
		return value.toInstant();
	}

	public String format(String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(value);
	}

	/** Formats in the local zone, or in UTC when local is false. */
	public String format(String pattern, boolean local) {
		return DateTimeFormatter.ofPattern(pattern).format(value.withZoneSameInstant(local ? ZoneId.systemDefault() : ZoneOffset.UTC));
	}

	/** "in 3 days", "2 hours ago", or "now". */
	public String relativeTo(DateUtils reference) {
		// The reference is moved into this value's zone, so both sides count days and months
		// alike.
		ZonedDateTime from = reference.value.withZoneSameInstant(value.getZone());
		for (ChronoUnit unit : UNITS) {
			// The count truncates toward zero: from 03-01 12:00 to 03-04 10:00 gives 0 years, 0
			// months, then 2 days, so "in 2 days".
			long amount = unit.between(from, value);
			if (amount != 0) {
				String name = unit.name().toLowerCase();
				// For ±1 the trailing "s" is dropped, so "days" becomes "day".
				name = Math.abs(amount) == 1 ? name.substring(0, name.length() - 1) : name;
				return amount > 0 ? "in " + amount + " " + name : -amount + " " + name + " ago";
			}
		}
		// Every unit down to seconds is zero, so the two are less than a second apart.
		return "now";
	}

	@Override
	public String toString() {
		return value.toOffsetDateTime().toString();
	}

	private static DataProviderException invalid(String text) {
		return new DataProviderException("DateUtils", "Invalid date: '" + text + "'.");
	}
}
