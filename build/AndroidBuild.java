/*
 * Build step run by exec-maven-plugin (java single-file launch), so the Android part of the build
 * works on any machine with a JDK and Debian's aapt.
 *
 *   main <aar list file>  unzips each AAR, puts its classes on target/classes, links all resources
 *                         and assets with aapt into target/resources.ap_, writes R for the app and
 *                         for each AAR package, and builds the stand-in native libraries in stubs/.
 *   test <test aar list> <main aar list>
 *                         puts the classes of the test AARs on target/test-classes and writes
 *                         Robolectric's test_config.properties.
 */

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Paths such as target, src/main/res and stubs/native are relative, so the launch must run with
 * the project root as its working directory.
 */
public class AndroidBuild {

    /**
     * Package whose R class aapt writes directly; library R classes for this package are not
     * written again.
     */
    static final String APP_PACKAGE = "com.zalvabex.kuaileshua";
    /**
     * Passed to aapt as -I so that android: references in manifests and resources resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        // args[1] is the main AAR list in main mode and the test AAR list otherwise; any first
        // argument other than main takes the test branch.
        List<Path> aars = readList(Paths.get(args[1]));
        if (args[0].equals("main")) {
            buildMain(aars);
        } else {
            // The test list also holds the main AARs, so subtracting them, by equal paths, leaves
            // only the test-only AARs to unpack.
            aars.removeAll(readList(Paths.get(args[2])));
            for (Path aar : aars) unzipJars(aar, TARGET.resolve("test-classes"));
            Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
            Files.createDirectories(config.getParent());
            // Points Robolectric at the manifest, at the resource package that main mode builds,
            // and at the app package, so main mode must have run first.
            Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                    + "\nandroid_resource_apk=" + TARGET.resolve("resources.ap_").toAbsolutePath()
                    + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
        }
    }

    /**
     * A missing file reads as no AARs. Entries are split on the platform path separator and blanks
     * are dropped, so a:b: on Linux gives a and b.
     */
    static List<Path> readList(Path file) throws IOException {
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        List<Path> out = new ArrayList<>();
        for (String s : text.split(File.pathSeparator)) if (!s.isBlank()) out.add(Paths.get(s));
        return out;
    }

    static void buildMain(List<Path> aars) throws Exception {
        Path unpacked = TARGET.resolve("aar");
        // Keeps list order, so the dependency walk starts from the artifacts in a repeatable
        // order.
        Map<String, Path> dirs = new LinkedHashMap<>();
        Map<String, List<String>> deps = new HashMap<>();
        for (Path aar : aars) {
            // The artifact name is the directory two levels above the AAR, the artifactId folder
            // in a Maven repository layout; two AARs with the same name share one directory, and
            // the later one replaces the earlier.
            String artifact = aar.getParent().getParent().getFileName().toString();
            Path dir = unpacked.resolve(artifact);
            unzip(aar, dir);
            unzipJars(aar, TARGET.resolve("classes"));
            dirs.put(artifact, dir);
            // The POM beside the AAR gives this artifact's dependencies by artifactId.
            deps.put(artifact, pomDependencies(Paths.get(aar.toString().replaceAll("\\.aar$", ".pom"))));
        }
        // dependents first: the first -S wins on a duplicate name
        List<String> order = new ArrayList<>();
        Set<String> done = new HashSet<>();
        for (String a : dirs.keySet()) visit(a, deps, done, order);
        // visit appends a dependency before its dependent, so if a depends on b the walk yields b,
        // a and the reverse yields a, b.
        Collections.reverse(order);

        List<Path> resDirs = new ArrayList<>();
        // The app's own resources come ahead of every library.
        resDirs.add(Paths.get("src/main/res"));
        for (String a : order) {
            Path res = dirs.get(a).resolve("res");
            if (Files.isDirectory(res)) {
                // Only the unpacked library copies are rewritten; src/main/res is never changed.
                fixResources(res);
                resDirs.add(res);
            }
        }
        // TreeSet sorts and deduplicates the ids found in all resource directories, so the
        // generated file is the same between runs.
        Set<String> ids = new TreeSet<>();
        for (Path res : resDirs) collectIds(res, ids);
        Path idsRes = TARGET.resolve("ids-res/values");
        Files.createDirectories(idsRes);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) xml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("ids.xml"), xml.append("</resources>\n"));
        // The parent directory, ids-res, is added because -S takes a res root that holds values/;
        // it is the last -S directory.
        resDirs.add(idsRes.getParent());

        Path assets = TARGET.resolve("assets");
        // Cleared first so assets removed since the last run don't linger; copyTree never
        // overwrites, so app assets win, then libraries in dependent-first order.
        deleteTree(assets);
        Files.createDirectories(assets);
        copyTree(Paths.get("src/main/assets"), assets);
        for (String a : order) copyTree(dirs.get(a).resolve("assets"), assets);

        Path gen = TARGET.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = TARGET.resolve("r-txt");
        Files.createDirectories(symbols);
        // -m with -J writes R.java for the manifest package under gen, --auto-add-overlay lets
        // later -S directories add new names, and the text symbols land in r-txt/R.txt for the
        // steps below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", TARGET.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "--output-text-symbols", symbols.toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        run(cmd);

        Map<String, String> appSymbols = new HashMap<>();
        // Each R.txt line is java type, resource type, name and value; keying by resource type and
        // name, as in string app_name, lets library symbols look up their final ids.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            appSymbols.put(p[1] + " " + p[2], line);
        }
        Map<String, Set<String>> perPackage = new TreeMap<>();
        // Each library gets an R in its own package holding only its own symbols, with values
        // taken from the app's table because aapt numbered the ids once for the whole link;
        // symbols missing from that table are dropped.
        for (Path dir : dirs.values()) {
            Path rtxt = dir.resolve("R.txt");
            // Libraries without resources ship an empty or absent R.txt and get no R class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Libraries whose manifest has the app package, or no package at all, are covered by
            // the R that aapt wrote.
            if (pkg.equals(APP_PACKAGE)) continue;
            // Libraries that share one package merge into one sorted set and so into one R class.
            Set<String> lines = perPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                // Short or blank lines are skipped.
                if (p.length < 3) continue;
                String app = appSymbols.get(p[1] + " " + p[2]);
                if (app != null) lines.add(app);
            }
        }
        for (Map.Entry<String, Set<String>> e : perPackage.entrySet()) writeR(gen, e.getKey(), e.getValue());

        buildNativeStubs();
    }

    /**
     * Post-order depth-first walk. Names that are not unpacked AARs, such as outside dependencies,
     * are skipped, and done stops revisits, so self-references and cycles end.
     */
    static void visit(String a, Map<String, List<String>> deps, Set<String> done, List<String> order) {
        if (!deps.containsKey(a) || !done.add(a)) return;
        for (String d : deps.get(a)) visit(d, deps, done, order);
        order.add(a);
    }

    static List<String> pomDependencies(Path pom) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(pom)) return out;
        // Every artifactId in the POM counts, including the project's own; visit ignores any that
        // is not an unpacked AAR.
        Matcher m = Pattern.compile("<artifactId>([^<]+)</artifactId>").matcher(Files.readString(pom));
        while (m.find()) out.add(m.group(1));
        return out;
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // A manifest without a package attribute counts as the app package.
        return m.find() ? m.group(1) : APP_PACKAGE;
    }

    /** aapt v1 rejects some resources written for aapt2; rewrite them in place. */
    static void fixResources(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String s = Files.readString(f, StandardCharsets.UTF_8);
                // Rewrites <id name=x/> as an id item, drops format from attributes named
                // android:x in either attribute order, and turns a percentage dimen such as 50%
                // into an item of type dimen.
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                // Only changed files are written back.
                if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
    }

    static void collectIds(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        // Matches ids created inline with @+id; names may contain dots.
        Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = p.matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            }
        }
    }

    static void writeR(Path gen, String pkg, Set<String> lines) throws IOException {
        // TreeMap puts the nested classes in name order, and the lines, already sorted, keep their
        // order inside each class.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            StringBuilder b = types.computeIfAbsent(p[1], k -> new StringBuilder());
            // int[] lines are styleable arrays whose fourth field is an initializer in braces,
            // copied verbatim; every other line becomes an int constant.
            if (p[0].equals("int[]")) {
                b.append("        public static final int[] ").append(p[2]).append(" = ").append(p[3]).append(";\n");
            } else {
                b.append("        public static final int ").append(p[2]).append(" = ").append(p[3]).append(";\n");
            }
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        // For package com.example.lib the file is gen/com/example/lib/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.append("}\n"));
    }

    /** Each stubs/native/lib<name>.c becomes target/native/lib<name>.so, for java.library.path. */
    static void buildNativeStubs() throws Exception {
        Path src = Paths.get("stubs/native");
        // Nothing is built when stubs/native is absent.
        if (!Files.isDirectory(src)) return;
        Path out = TARGET.resolve("native");
        Files.createDirectories(out);
        // Files.list reads only the top level, so sources in subfolders are not built.
        try (Stream<Path> files = Files.list(src)) {
            for (Path c : files.filter(p -> p.toString().endsWith(".c")).collect(Collectors.toList())) {
                // libfoo.c becomes libfoo.so in target/native.
                String name = c.getFileName().toString().replaceAll("\\.c$", ".so");
                run(List.of("gcc", "-shared", "-fPIC", "-o", out.resolve(name).toString(), c.toString()));
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // The message names only the first two words, as in failed: aapt package.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static void unzip(Path zip, Path dir) throws IOException {
        // Clearing first drops files left by an earlier extraction of this AAR.
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            extract(in, dir, name -> true);
        }
    }

    /** classes.jar and libs/*.jar of an AAR, unpacked into a class folder. */
    static void unzipJars(Path aar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            // All jars unpack into one shared folder with overwrite, so on a duplicate class name
            // the AAR listed later wins.
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        // Keeps class files everywhere and skips everything else under META-INF,
                        // such as manifests and signature files.
                        extract(in, classes, name -> name.endsWith(".class") || !name.startsWith("META-INF"));
                    }
                }
            }
        }
    }

    /**
     * Single-method filter, passed to extract as a lambda.
     */
    interface NameFilter { boolean accept(String name); }

    static void extract(ZipInputStream in, Path dir, NameFilter filter) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            // An entry whose name resolves outside dir, such as ../x, is skipped.
            Path out = dir.resolve(e.getName()).normalize();
            if (!out.startsWith(dir.normalize()) || !filter.accept(e.getName())) continue;
            if (e.isDirectory()) {
                Files.createDirectories(out);
            } else {
                // Parents are created because an archive need not list its directory entries.
                Files.createDirectories(out.getParent());
                // ZipInputStream reads only the current entry here, so the copy stops at that
                // entry's end.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A missing source is skipped; existing targets are kept, so the first tree copied wins.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                if (!Files.exists(out)) Files.copy(f, out);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse ordering puts every path before its parent, so each directory is empty by
            // the time it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
