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

/**
 * A point in time with the zone it is shown in. Text without a zone or offset is read in the
 * local zone (or in UTC, when asked); a date alone is its day's start.
 */
public final class DateUtils {
    private static final DateTimeFormatter[] LENIENT = {
        DateTimeFormatter.ofPattern("M/d/uuuu[ H:mm[:ss]]"), DateTimeFormatter.ofPattern("uuuu/M/d[ H:mm[:ss]]")};
    private static final ChronoUnit[] UNITS = {ChronoUnit.YEARS, ChronoUnit.MONTHS, ChronoUnit.DAYS, ChronoUnit.HOURS,
        ChronoUnit.MINUTES, ChronoUnit.SECONDS};

    private final ZonedDateTime value;

    private DateUtils(ZonedDateTime value) {
        this.value = value;
    }

    public static DateUtils now() {
        return new DateUtils(ZonedDateTime.now());
    }

    /** The instant, shown in the local zone. */
    public static DateUtils of(Instant instant) {
        return new DateUtils(instant.atZone(ZoneId.systemDefault()));
    }

    /** Reads ISO text (yyyy-MM-dd, with a time after T or a space, and an optional offset) or M/d/yyyy. */
    public static DateUtils parse(String text) throws DataProviderException {
        return parse(text, true, true);
    }

    /**
     * Reads a date in the named calendar (a java.time chronology: ISO, Japanese, ThaiBuddhist,
     * Minguo, Hijrah-umalqura; Gregorian is ISO), given as year-month-day with an optional time.
     */
    public static DateUtils parse(String text, String calendar) throws DataProviderException {
        if (DriverSettings.isNullOrEmpty(calendar) || calendar.equalsIgnoreCase("gregorian")) {
            return parse(text);
        }
        Chronology chronology;
        try {
            chronology = Chronology.of(calendar);
        } catch (DateTimeException e) {
            throw new DataProviderException("DateUtils", "Unknown calendar '" + calendar + "'.");
        }
        if (chronology instanceof IsoChronology) {
            return parse(text);
        }
        try {
            DateTimeFormatter format = new DateTimeFormatterBuilder().appendPattern("y-M-d").optionalStart()
                    .appendPattern("['T'][ ]H:mm[:ss]").optionalEnd().toFormatter().withChronology(chronology);
            TemporalAccessor parsed = format.parse(text.trim());
            LocalDate date = LocalDate.from(chronology.date(parsed));
            LocalTime time = parsed.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
            return new DateUtils(date.atTime(time).atZone(ZoneId.systemDefault()));
        } catch (DateTimeException e) {
            throw invalid(text);
        }
    }

    /**
     * Reads a date.
     *
     * @param lenient also accept M/d/yyyy and yyyy/M/d, with an optional time
     * @param local   read text without a zone in the local zone; false reads it in UTC
     */
    public static DateUtils parse(String text, boolean lenient, boolean local) throws DataProviderException {
        if (text == null) {
            throw invalid(text);
        }
        String t = text.trim();
        if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d.*")) {
            t = t.substring(0, 10) + "T" + t.substring(11);
        }
        ZoneId zone = local ? ZoneId.systemDefault() : ZoneOffset.UTC;
        try {
            return new DateUtils(ZonedDateTime.parse(t, DateTimeFormatter.ISO_DATE_TIME));
        } catch (DateTimeException e) {
            // not with a zone or an offset
        }
        try {
            return new DateUtils(LocalDateTime.parse(t, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(zone));
        } catch (DateTimeException e) {
            // not a date and time
        }
        try {
            return new DateUtils(LocalDate.parse(t, DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay(zone));
        } catch (DateTimeException e) {
            // not a date
        }
        for (int i = 0; lenient && i < LENIENT.length; i++) {
            try {
                TemporalAccessor parsed = LENIENT[i].parse(t);
                LocalTime time = parsed.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
                return new DateUtils(LocalDate.from(parsed).atTime(time).atZone(zone));
            } catch (DateTimeException e) {
                // try the next form
            }
        }
        throw invalid(text);
    }

    /** The same instant, shown in UTC. */
    public DateUtils toUtc() {
        return new DateUtils(value.withZoneSameInstant(ZoneOffset.UTC));
    }

    public Instant toInstant() {
        return value.toInstant();
    }

    /** Formats with a DateTimeFormatter pattern in this value's zone. */
    public String format(String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(value);
    }

    /** Formats in the local zone, or in UTC when local is false. */
    public String format(String pattern, boolean local) {
        return DateTimeFormatter.ofPattern(pattern).format(value.withZoneSameInstant(local ? ZoneId.systemDefault() : ZoneOffset.UTC));
    }

    /**
     * This time said relative to the reference in its largest whole unit: "in 3 days",
     * "2 hours ago", or "now" within a second.
     */
    public String relativeTo(DateUtils reference) {
        ZonedDateTime from = reference.value.withZoneSameInstant(value.getZone());
        for (ChronoUnit unit : UNITS) {
            long amount = unit.between(from, value);
            if (amount != 0) {
                String name = unit.name().toLowerCase();
                name = Math.abs(amount) == 1 ? name.substring(0, name.length() - 1) : name;
                return amount > 0 ? "in " + amount + " " + name : -amount + " " + name + " ago";
            }
        }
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
