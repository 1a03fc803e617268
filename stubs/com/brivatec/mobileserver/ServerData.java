// Stands in for the mobile server (not to be had): its users, employees and substitutions, held in memory.
package com.brivatec.mobileserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** Data read from a seed file (see seed.txt); changes stay in memory. Thread-safe. */
public final class ServerData {

    public record Employee(long id, String userName, String personnelNumber, String firstName, String lastName,
                           String position, String phone, String email) {
        public String fullName() {
            return firstName + " " + lastName;
        }
    }

    public record Substitution(long id, String user, String substitute, LocalDate from, LocalDate to) {
    }

    /** Seed beside this class, as a class-path resource or under the working directory's stubs/. */
    public static final String DEFAULT_SEED = "stubs/com/brivatec/mobileserver/seed.txt";

    private final Map<String, String> codes = new LinkedHashMap<>();
    private final List<Employee> employees = new ArrayList<>();
    private final List<Substitution> substitutions = new ArrayList<>();
    private long nextSubstitutionId = 1;

    public static ServerData load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return read(r);
        }
    }

    public static ServerData loadDefault() throws IOException {
        InputStream in = ServerData.class.getResourceAsStream("seed.txt");
        if (in == null) {
            return load(Paths.get(DEFAULT_SEED));
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return read(r);
        }
    }

    private static ServerData read(Reader reader) throws IOException {
        ServerData d = new ServerData();
        BufferedReader r = new BufferedReader(reader);
        String line;
        int n = 0;
        while ((line = r.readLine()) != null) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(";", -1);
            switch (f[0]) {
                case "user" -> d.addUser(f[1], f[2]);
                case "employee" -> d.employees.add(new Employee(d.employees.size() + 1, f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
                case "substitution" -> d.addSubstitution(f[1], f[2], LocalDate.parse(f[3]), LocalDate.parse(f[4]));
                default -> throw new IOException("seed line " + n + ": unknown kind " + f[0]);
            }
        }
        return d;
    }

    private static String norm(String user) {
        return user == null ? "" : user.trim().toLowerCase(Locale.ROOT);
    }

    public synchronized void addUser(String user, String activationCode) {
        codes.put(norm(user), activationCode);
    }

    /** User names compare case-insensitively, activation codes exactly. */
    public synchronized boolean checkLogin(String user, String activationCode) {
        String code = codes.get(norm(user));
        return code != null && code.equals(activationCode);
    }

    public synchronized Employee findEmployee(String userName) {
        for (Employee e : employees) {
            if (e.userName().equalsIgnoreCase(userName == null ? "" : userName.trim())) return e;
        }
        return null;
    }

    public synchronized List<Employee> getEmployees() {
        return new ArrayList<>(employees);
    }

    /** Employees whose first and last names match; '*' matches any run of characters, case is ignored. */
    public synchronized List<Employee> searchEmployees(String firstName, String lastName) {
        Pattern first = wildcard(firstName);
        Pattern last = wildcard(lastName);
        List<Employee> found = new ArrayList<>();
        if (first == null || last == null) return found;
        for (Employee e : employees) {
            if (first.matcher(e.firstName()).matches() && last.matcher(e.lastName()).matches()) found.add(e);
        }
        return found;
    }

    private static Pattern wildcard(String p) {
        if (p == null || p.trim().isEmpty()) return null;
        StringBuilder re = new StringBuilder();
        for (String part : p.trim().split("\\*", -1)) {
            if (re.length() > 0) re.append(".*");
            re.append(Pattern.quote(part));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /** Adds a substitution; an identical one already held is returned instead of a second copy. */
    public synchronized Substitution addSubstitution(String user, String substitute, LocalDate from, LocalDate to) {
        for (Substitution s : substitutions) {
            if (s.user().equalsIgnoreCase(user) && s.substitute().equalsIgnoreCase(substitute)
                    && s.from().equals(from) && s.to().equals(to)) {
                return s;
            }
        }
        Substitution s = new Substitution(nextSubstitutionId++, user, substitute, from, to);
        substitutions.add(s);
        return s;
    }

    public synchronized List<Substitution> getSubstitutions() {
        return new ArrayList<>(substitutions);
    }

    public synchronized List<Substitution> substitutionsOf(String user) {
        List<Substitution> l = new ArrayList<>();
        for (Substitution s : substitutions) {
            if (s.user().equalsIgnoreCase(user == null ? "" : user.trim())) l.add(s);
        }
        return l;
    }
}
