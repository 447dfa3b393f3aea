/*
 * Prepares the AAR libraries, resources and assets that Robolectric tests need, in one pass
 * through main, where each step reads what the step before it wrote. Each AAR is unpacked only
 * once, into target/aars/<name>. After that, its folder's manifest package and res/ still feed
 * every link, but its jetifying, resource rewriting and class copying are not redone. The assets
 * and databases are rebuilt on every run, before the freshness check. When linking is due, aapt
 * writes resources.ap_ and the R sources, the lStar fields are added to those sources, and then
 * they are compiled. The helpers share no state beyond the paths and lists that main passes them.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.tools.ToolProvider;

/**
 * Build step run by the pom (maven-antrun-plugin): what the Android Gradle plugin would do, with Debian's aapt.
 * <ol>
 * <li>jetifies the AARs that still name android.support classes;</li>
 * <li>unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes;</li>
 * <li>rewrites a copy of each AAR's res/ into forms that aapt v1 reads;</li>
 * <li>links the manifest, the app's res/ and assets/ and every AAR's res/ into target/resources.ap_, with the R
 * classes of every package in target/generated-sources/r (the app's own R.java stays the one in src/);</li>
 * <li>compiles those R classes into target/classes;</li>
 * <li>writes com/android/tools/test_config.properties, which Robolectric reads.</li>
 * </ol>
 * The linking is skipped while target/resources.ap_ is newer than everything it is made from, the pom included.
 * Arguments: project folder, build folder, framework-res.apk, AAR names to jetify, extra R packages (':'-joined).
 */
public class AndroidBuild {

    /** The app's Java package, of its R classes (the manifest's package is the application id). */
    private static final String APP_PACKAGE = "com.bratero.android";

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String framework = args[2];
        List<String> jetify = Arrays.asList(args[3].split(","));
        // A LinkedHashSet keeps the argument's order and drops duplicates, so a package named both
        // here and in an AAR manifest reaches --extra-packages only once.
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(args[4].split(":")));

        Path aarFiles = target.resolve("aar-files");
        Path aars = target.resolve("aars");
        Path classes = target.resolve("classes");
        Path generated = target.resolve("generated-sources/r");
        Files.createDirectories(classes);

        List<Path> resDirs = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> list = Files.list(aarFiles)) {
            // Sorting keeps the order of the -S folders given to aapt the same from run to run.
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aars.resolve(name);
            // A folder left by an earlier run is reused as it is, so to redo an AAR its folder
            // under target/aars must be deleted.
            if (!Files.isDirectory(dir)) {
                Path source = aar;
                // The name must be followed by a dash. For example, an entry "foo" matches
                // foo-1.2.0.aar but not foobar-1.0.aar.
                if (jetify.stream().anyMatch(j -> name.startsWith(j + "-"))) {
                    source = target.resolve("jetified/" + name + ".aar");
                    jetify(aar, source);
                }
                unzip(source, dir);
                rewriteResources(dir.resolve("res"));
                unzipClasses(dir, classes);
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Only the first package="..." in the manifest text is taken.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
            }
        }
        // The app's R class is written through --custom-package, so the app's package is dropped
        // here even if an AAR or the argument named it.
        packages.remove(APP_PACKAGE);

        // This runs before the freshness check, so target/assets and target/content-server are
        // rebuilt even on runs that skip linking.
        Path assets = assets(project, target);
        Path apk = target.resolve("resources.ap_");
        // newerThan ignores Java and Kotlin sources, so only non-code changes under src/main or
        // tools, a changed AAR, or a newer pom trigger a relink. Editing a file in src/main/res
        // after the last link is one such change.
        if (Files.exists(apk) && !newerThan(project.resolve("src/main"), apk)
                && !newerThan(project.resolve("tools"), apk) && !newerThan(aarFiles, apk)
                && project.resolve("pom.xml").toFile().lastModified() <= apk.toFile().lastModified()) {
            return;
        }
        // Clearing the folder first keeps R classes of packages that are no longer linked from
        // being compiled again.
        deleteTree(generated);
        Files.createDirectories(generated);
        // -f overwrites an existing output, -m puts each R.java under its package folders in -J,
        // and --auto-add-overlay lets the later -S folders add resources that the first one lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        if (Files.isDirectory(assets)) {
            aapt.add("-A");
            aapt.add(assets.toString());
        }
        // The R classes stay in the Java package, which differs from the manifest's application id.
        aapt.addAll(List.of("-I", framework, "-J", generated.toString(), "--custom-package", APP_PACKAGE, "--extra-packages",
                String.join(":", packages), "-F", apk.toString()));
        // inheritIO sends aapt's messages straight to the build's own output.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // Files.delete throws if aapt wrote no R.java for the app's package, which stops the build
        // at this point.
        Files.delete(generated.resolve(APP_PACKAGE.replace('.', '/') + "/R.java"));
        addLStarFields(generated);
        compile(generated, classes);

        // This is reached only when linking ran. On a skipped run, the file from the last link
        // stays in target/classes.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Whether a file under the folder, other than Java or Kotlin sources, changed after the given file. */
    private static boolean newerThan(Path folder, Path file) throws IOException {
        long time = Files.getLastModifiedTime(file).toMillis();
        try (Stream<Path> walk = Files.walk(folder)) {
            // The java filter relies on '/' as the path separator. Folders are walked too, so
            // adding or removing a file changes its folder's time and triggers a relink.
            return walk.filter(p -> !p.toString().endsWith(".kt") && !p.toString().matches(".*/src/main/java/.*"))
                    .anyMatch(p -> p.toFile().lastModified() > time);
        }
    }

    private static void compile(Path sources, Path classes) throws IOException {
        // No classpath is given, so the R sources must compile alone.
        List<String> args = new ArrayList<>(List.of("--release", "17", "-nowarn", "-d", classes.toString()));
        try (Stream<Path> walk = Files.walk(sources)) {
            walk.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        // This needs a JDK, because on a runtime without javac getSystemJavaCompiler gives null.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed on the R classes");
        }
    }

    private static void jetify(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // The jetifier's default configuration maps android.support names to their androidx ones.
        // The boolean flags are passed as they stand.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        // The rewritten copy goes under target/jetified and the AAR in aar-files is left
        // untouched, so this step never makes aar-files look newer than the apk.
        processor.transform2(Set.of(new FileMapping(from.toFile(), to.toFile())), true, false);
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (InputStream in = Files.newInputStream(zip)) {
            unzip(in, into);
        }
    }

    private static void unzip(InputStream in, Path into) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            // Normalizing first makes an entry such as ../x or a/../../x resolve outside the
            // folder, where the startsWith check below catches it and skips it.
            Path path = into.resolve(entry.getName()).normalize();
            if (!path.startsWith(into)) {
                continue;
            }
            if (entry.isDirectory()) {
                Files.createDirectories(path);
            } else {
                Files.createDirectories(path.getParent());
                // ZipInputStream ends at the end of the current entry, so this copies only that
                // entry's bytes.
                Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void unzipClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        // An AAR with resources only has no classes.jar, and the existence check below skips it.
        jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> list = Files.list(libs)) {
                list.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (!Files.exists(jar)) {
                continue;
            }
            try (InputStream in = Files.newInputStream(jar)) {
                ZipInputStream zip = new ZipInputStream(in);
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    String name = entry.getName();
                    // && binds before ||, so directories and META-INF entries are skipped except
                    // META-INF/services/, which keeps ServiceLoader registrations. A file that
                    // occurs in two jars is left as the later jar has it.
                    if (entry.isDirectory() || name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")) {
                        continue;
                    }
                    Path path = classes.resolve(name).normalize();
                    Files.createDirectories(path.getParent());
                    Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites the forms of newer AAR resources that aapt v1 rejects. */
    private static void rewriteResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        List<Path> folders;
        try (Stream<Path> list = Files.list(res)) {
            folders = list.sorted().toList();
        }
        Map<String, String> macros = new LinkedHashMap<>();
        // The trailing \s* also removes the whitespace after a macro, so deleting the macro leaves
        // no blank line.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path folder : folders) {
            // For example, values-v31 and drawable-night-v33 are deleted whole, while values-v21
            // and layout-sw600dp-v13 stay. Because deletion comes first, macros defined only in
            // deleted folders are never collected.
            Matcher version = Pattern.compile("-v(\\d+)(-|$)").matcher(folder.getFileName().toString());
            if (version.find() && Integer.parseInt(version.group(1)) >= 31) {
                deleteTree(folder);
                continue;
            }
            if (folder.getFileName().toString().startsWith("values")) {
                for (Path file : xmlFiles(folder)) {
                    Matcher m = macro.matcher(Files.readString(file));
                    while (m.find()) {
                        macros.put(m.group(1), m.group(2));
                    }
                }
            }
        }
        // This second pass begins only after every macro is known, because a file can use a macro
        // that a later values file defines.
        try (Stream<Path> walk = Files.walk(res)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                String out = macro.matcher(text).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet()) {
                    // Matching the closing quote or '<' after the key keeps @macro/a from also
                    // rewriting @macro/ab. For example, with m3_x mapped to ?attr/colorPrimary,
                    // android:color="@macro/m3_x" becomes android:color="?attr/colorPrimary".
                    out = out.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                            .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
                }
                // Dropping the lStar attribute also drops its R field, which addLStarFields
                // restores after linking.
                out = out.replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                        .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                String folder = file.getParent().getFileName().toString();
                if (folder.startsWith("values")) {
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <attr
                    // name="android:textColor" format="color"/> loses its format. The percentage
                    // dimen is matched only in exactly this text.
                    out = out.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replace("<dimen name=\"m3_fab_corner_size\">30%</dimen>",
                                    "<item name=\"m3_fab_corner_size\" type=\"dimen\" format=\"fraction\">30%</item>");
                } else if (folder.startsWith("layout")) {
                    // A quote followed by @id/ never matches @+id/, so ids that are already
                    // declared are left alone. This lets each layout declare the ids it refers to.
                    out = out.replace("\"@id/", "\"@+id/");
                }
                if (!out.equals(text)) {
                    Files.writeString(file, out, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /** androidx.core reads ColorStateListItem_android_lStar, which aapt v1 can't declare. */
    private static void addLStarFields(Path generated) throws IOException {
        // Group 1 keeps the final modifier, if any, and group 2 holds the styleable index.
        Pattern field = Pattern.compile("public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);");
        try (Stream<Path> walk = Files.walk(generated)) {
            for (Path file : walk.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                String text = Files.readString(file);
                Matcher m = field.matcher(text);
                // The contains check stops a second field from being added when the R class
                // already has one. For example, "public static final int ColorStateListItem_lStar
                // = 4;" gets "public static final int ColorStateListItem_android_lStar = 4;" right
                // after it. Only the first match in each file is used.
                if (m.find() && !text.contains("ColorStateListItem_android_lStar")) {
                    Files.writeString(file, text.substring(0, m.end()) + "\n        public static "
                            + (m.group(1) == null ? "" : m.group(1)) + "int ColorStateListItem_android_lStar = "
                            + m.group(2) + ";" + text.substring(m.end()));
                }
            }
        }
    }

    private static List<Path> xmlFiles(Path folder) throws IOException {
        try (Stream<Path> list = Files.list(folder)) {
            return list.filter(p -> p.toString().endsWith(".xml")).toList();
        }
    }

    /**
     * The assets that aapt links: a copy of src/main/assets in target/assets, with the tour database that
     * src/main/toursql/toursql.sql makes. The content server's folder, target/content-server, gets the same files
     * with stubs/src/server/data laid over them, and its database also runs stubs/src/server/toursql-update.sql.
     */
    private static Path assets(Path project, Path target) throws Exception {
        Path assets = target.resolve("assets");
        Path server = target.resolve("content-server");
        // Both folders are cleared on every run, so files removed from the sources do not linger.
        deleteTree(assets);
        deleteTree(server);
        copyTree(project.resolve("src/main/assets"), assets);
        Path schema = project.resolve("src/main/toursql/toursql.sql");
        // Without the schema, target/assets is a plain copy of src/main/assets, and
        // target/content-server stays empty, because it is deleted above and never created here.
        if (Files.exists(schema)) {
            runSql(assets.resolve("calvaza-ui/toursql.sqlite"), schema);
            copyTree(project.resolve("src/main/assets"), server);
            // Files in the server data replace the copied assets at the same relative paths.
            copyTree(project.resolve("stubs/src/server/data"), server);
            runSql(server.resolve("calvaza-ui/toursql.sqlite"), schema, project.resolve("stubs/src/server/toursql-update.sql"));
        }
        return assets;
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path path : walk.toList()) {
                // Files.walk lists a folder before its contents, so each folder exists before its
                // files are copied in.
                Path copy = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Runs the statements of each SQL file that exists, in order, into a new SQLite database. */
    private static void runSql(Path database, Path... scripts) throws Exception {
        Files.createDirectories(database.getParent());
        // The old database is deleted first, so the scripts always run against an empty file.
        Files.deleteIfExists(database);
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:sqlite:" + database);
             java.sql.Statement statement = connection.createStatement()) {
            // All statements commit together at the end. An exception before the commit leaves
            // none of them committed.
            connection.setAutoCommit(false);
            for (Path script : scripts) {
                if (Files.exists(script)) {
                    // A statement ends only where a ';' closes a line. For example, "CREATE TABLE
                    // a(x);\nINSERT INTO a VALUES(1);" splits into two statements.
                    for (String sql : Files.readString(script).split(";\\s*\\n")) {
                        // Only whole lines that start with "--" are removed. A chunk made only of
                        // such comments ends up empty and is skipped.
                        String code = sql.replaceAll("(?m)^\\s*--.*$", "").trim();
                        if (!code.isEmpty()) {
                            statement.executeUpdate(code);
                        }
                    }
                }
            }
            connection.commit();
        }
    }

    private static void deleteTree(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> walk = Files.walk(path)) {
                // In reverse order, a folder's contents come before the folder itself, so each
                // folder is already empty when its turn comes.
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
