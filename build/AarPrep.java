// Run by exec-maven-plugin at generate-sources:  java -cp <test classpath> build/AarPrep.java key=value...
// 1. unpacks every resolved AAR (lists written by dependency:build-classpath) into target/aar/x/<name>
// 2. copies each AAR's classes.jar + libs/*.jar classes into target/classes (test-scope AARs:
//    target/test-classes), jetifying android.support.* references on the way (ASM, Jetifier's map)
// 3. runs aapt: app res + every AAR's res (overlays) -> target/resources.ap_ and R.java for the
//    app package, every AAR package and the extra packages (target/generated-sources/r)
// 4. writes target/AndroidManifest.xml: the app manifest plus the <application> children and
//    <uses-permission>s of every AAR manifest (a small stand-in for AGP's manifest merger), so that
//    Robolectric sees library components/meta-data (Firebase registrars, com.google.android.gms.version);
//    that merged manifest is the one aapt compiles into the resource apk
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * JETIFY maps old to new type names in internal slash form, such as
 * "android/support/v4/app/Fragment". It is filled once by loadJetifierMap before any class or res
 * file is rewritten.
 */
public class AarPrep {
  static final Map<String, String> JETIFY = new HashMap<>();

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Each argument is split at its first '='. An argument without '=' throws, and a repeated key
    // keeps the last value.
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    Path target = Paths.get(a.get("target"));
    Path aarDir = target.resolve("aar");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    // A missing list file gives an empty list, so with no all.list no AAR is processed.
    List<String> mainAars = readList(aarDir.resolve("main.list")), allAars = readList(aarDir.resolve("all.list"));
    // This must run before the loop, because needsJetify, jetifyText and extractClasses all read
    // JETIFY.
    loadJetifierMap(aarDir.resolve("jetifier-core.jar"));

    List<String> resDirs = new ArrayList<>();
    // The app's res dir comes first; AAR res dirs are appended in all.list order, and that is the
    // order of the -S flags.
    resDirs.add(a.get("res"));
    LinkedHashSet<String> packages = new LinkedHashSet<>();
    // Split on ':' or ','. Empty pieces are dropped, and the set keeps first-seen order without
    // duplicates.
    for (String p : a.getOrDefault("extraPackages", "").split("[:,]")) if (!p.isEmpty()) packages.add(p);
    String appPackage = manifestPackage(Paths.get(a.get("manifest")));
    Set<String> seen = new HashSet<>();
    List<Path> libManifests = new ArrayList<>();
    for (String aar : allAars) {
      Path f = Paths.get(aar);
      String name = f.getFileName().toString().replaceAll("\\.aar$", "");
      // Two AARs with the same file name get separate dirs, the second named "<name>-<hex hash of
      // its path>".
      if (!seen.add(name)) name = name + "-" + Integer.toHexString(aar.hashCode());
      Path dir = aarDir.resolve("x").resolve(name);
      // The stamp is "size:mtime". A replaced AAR with the same size and mtime counts as
      // unchanged.
      String stamp = Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis();
      Path stampFile = dir.resolve(".stamp");
      if (!Files.exists(stampFile) || !new String(Files.readAllBytes(stampFile)).equals(stamp)) {
        // The old dir is removed first so files dropped from the new AAR do not linger.
        deleteTree(dir);
        unzip(f, dir);
        boolean jet = needsJetify(dir);
        if (jet && Files.isDirectory(dir.resolve("res"))) jetifyText(dir.resolve("res"));
        // .jetified keeps the decision for later runs that skip unpacking. The stamp is written
        // last, so an interrupted unpack is redone.
        Files.write(dir.resolve(".jetified"), String.valueOf(jet).getBytes());
        Files.write(stampFile, stamp.getBytes());
      }
      boolean jet = Boolean.parseBoolean(new String(Files.readAllBytes(dir.resolve(".jetified"))));
      // AARs in main.list go to target/classes; all others go to target/test-classes.
      Path dest = mainAars.contains(aar) ? classes : testClasses;
      // There is a separate stamp per destination, so a cleaned target/classes is refilled even
      // when the unpacked dir is current.
      Path destStamp = dest.resolve(".aar-stamps").resolve(name);
      if (!Files.exists(destStamp) || !new String(Files.readAllBytes(destStamp)).equals(stamp)) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
          try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { for (Path j : ds) jars.add(j); }
        // A later jar overwrites same-named files from an earlier one.
        for (Path j : jars) extractClasses(j, dest, jet);
        Files.createDirectories(destStamp.getParent());
        Files.write(destStamp, stamp.getBytes());
      }
      if (Files.exists(dir.resolve("AndroidManifest.xml"))) {
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        // The app package gets its R from the manifest, and a manifest with no package attribute
        // gives null; neither is added as an extra package.
        if (pkg != null && !pkg.equals(appPackage)) packages.add(pkg);
        libManifests.add(dir.resolve("AndroidManifest.xml"));
      }
      if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
    }

    // Robolectric (binary resources) reads the compiled manifest inside the resource apk: aapt gets the merged one
    Path merged = target.resolve("AndroidManifest.xml");
    // This must follow the loop that fills libManifests and precede aapt, which reads the merged
    // file through -M.
    mergeManifests(Paths.get(a.get("manifest")), libManifests, appPackage, merged);
    Path gen = target.resolve("generated-sources").resolve("r");
    // Cleared so R.java of packages no longer present is not left behind.
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", merged.toString(), "-I", a.get("framework"), "-J", gen.toString(),
        "-F", target.resolve("resources.ap_").toString()));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    Path assets = Paths.get(a.get("manifest")).getParent().resolve("assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // The packages are joined with ':', e.g. "com.a:com.b"; aapt writes an R.java for each.
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // A non-zero exit fails the build and reports the full command line.
    if (rc != 0) throw new RuntimeException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    System.out.println("[AarPrep] " + allAars.size() + " AARs, R packages: " + appPackage + " + " + packages.size());
  }

  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final Set<String> COMPONENTS = new HashSet<>(Arrays.asList("activity", "activity-alias", "service", "receiver", "provider"));

  /**
   * App entries win: an element whose key is already known is never replaced. Library
   * uses-permissions go before <application>, and library application children are appended in
   * library order.
   */
  static void mergeManifests(Path appManifest, List<Path> libs, String appPkg, Path out) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
    Element root = doc.getDocumentElement();
    Element app = firstChild(root, "application");
    Map<String, Element> known = new HashMap<>();
    // Keys are "tag|android:name". Root children are included so the app's own uses-permissions
    // block library duplicates.
    for (Element e : children(app)) known.put(key(e), e);
    for (Element e : children(root)) known.put(key(e), e);
    for (Path lib : libs) {
      Document ld = f.newDocumentBuilder().parse(lib.toFile());
      String libPkg = ld.getDocumentElement().getAttribute("package");
      for (Element e : children(ld.getDocumentElement()))
        if (e.getTagName().equals("uses-permission") && !known.containsKey(key(e))) {
          // importNode is required because nodes of another Document cannot be inserted into doc.
          Element n = (Element) doc.importNode(e, true);
          root.insertBefore(n, app);
          known.put(key(n), n);
        }
      Element la = firstChild(ld.getDocumentElement(), "application");
      if (la == null) continue;
      for (Element e : children(la)) {
        Element n = (Element) doc.importNode(e, true);
        // Placeholders are replaced before keying, so names built from ${applicationId} compare in
        // their final form.
        placeholders(n, appPkg);
        String name = n.getAttributeNS(ANDROID_NS, "name");
        // Relative class names resolve against the library package: ".Foo" and "Foo" both become
        // "com.lib.Foo". Names containing a dot elsewhere are kept.
        if (COMPONENTS.contains(n.getTagName()) && !name.isEmpty() && (name.startsWith(".") || !name.contains(".")))
          n.setAttributeNS(ANDROID_NS, "android:name", libPkg + (name.startsWith(".") ? "" : ".") + name);
        Element old = known.get(key(n));
        // The first library to declare a key keeps its element; later ones add only children whose
        // keys are new.
        if (old == null) { app.appendChild(n); known.put(key(n), n); continue; }
        // same component in several libraries (e.g. Firebase's ComponentDiscoveryService): merge children
        Set<String> have = new HashSet<>();
        for (Element c : children(old)) have.add(key(c));
        for (Element c : children(n)) if (have.add(key(c))) old.appendChild(c.cloneNode(true));
      }
    }
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
  }

  static String key(Element e) {
    String n = e.getAttributeNS(ANDROID_NS, "name");
    // Elements without android:name get their identity hash, so each one is kept rather than
    // merged.
    return e.getTagName() + "|" + (n.isEmpty() ? System.identityHashCode(e) : n);
  }

  static void placeholders(Element e, String appPkg) {
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr at = (Attr) attrs.item(i);
      // Only attribute values are rewritten, every occurrence in them; text content is left as is.
      if (at.getValue().contains("${applicationId}")) at.setValue(at.getValue().replace("${applicationId}", appPkg));
    }
    for (Element c : children(e)) placeholders(c, appPkg);
  }

  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    if (e == null) return out;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
    return out;
  }

  static Element firstChild(Element e, String tag) {
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
    return null;
  }

  static List<String> readList(Path p) throws IOException {
    List<String> out = new ArrayList<>();
    if (!Files.exists(p)) return out;
    // Split on the platform path separator (':' on Unix, ';' on Windows), matching the
    // build-classpath output.
    for (String s : new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim().split(File.pathSeparator))
      if (!s.trim().isEmpty()) out.add(s.trim());
    return out;
  }

  static String manifestPackage(Path manifest) throws IOException {
    // Takes the first package="..." anywhere in the file text, or null when there is none.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  static void loadJetifierMap(Path jar) throws IOException {
    try (ZipFile z = new ZipFile(jar.toFile())) {
      String cfg = new String(z.getInputStream(z.getEntry("default.generated.config")).readAllBytes(), StandardCharsets.UTF_8);
      // This is a text scan, not a JSON parse: it takes the "types" block after "map" up to the
      // first '}', so that block must be flat.
      int start = cfg.indexOf("\"types\"", cfg.indexOf("\"map\""));
      String types = cfg.substring(start, cfg.indexOf('}', start));
      Matcher m = Pattern.compile("\"([\\w/$]+)\"\\s*:\\s*\"([\\w/$]+)\"").matcher(types);
      while (m.find()) JETIFY.put(m.group(1), m.group(2));
    }
  }

  static String jetifyType(String internal) {
    String m = JETIFY.get(internal);
    if (m != null) return m;
    int i = internal.indexOf('$');
    // Nested classes map through their outer class, e.g.
    // "android/support/v4/app/Fragment$SavedState" becomes
    // "androidx/fragment/app/Fragment$SavedState".
    if (i > 0 && (m = JETIFY.get(internal.substring(0, i))) != null) return m + internal.substring(i);
    return internal;
  }

  static final Pattern DOTTED = Pattern.compile("android\\.(support|arch)\\.[A-Za-z0-9_.$]+");

  static String jetifyDotted(String s) {
    Matcher m = DOTTED.matcher(s);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      // Converted to slash form for the lookup and back; unmapped names come back unchanged.
      String t = jetifyType(m.group().replace('.', '/')).replace('/', '.');
      // Quoted because class names can contain '$', which appendReplacement treats as a group
      // reference.
      m.appendReplacement(sb, Matcher.quoteReplacement(t));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  static boolean needsJetify(Path dir) throws IOException {
    Path cj = dir.resolve("classes.jar");
    if (!Files.exists(cj)) return false;
    try (ZipFile z = new ZipFile(cj.toFile())) {
      for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements(); ) {
        ZipEntry ze = e.nextElement();
        if (!ze.getName().endsWith(".class")) continue;
        // ISO_8859_1 maps each byte to one char, so ASCII names in the constant pool match byte
        // for byte. Only classes.jar decides for the whole AAR.
        String s = new String(z.getInputStream(ze).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (s.contains("android/support/") || s.contains("android/arch/")) return true;
      }
    }
    return false;
  }

  static void jetifyText(Path res) throws IOException {
    try (java.util.stream.Stream<Path> st = Files.walk(res)) {
      for (Path p : (Iterable<Path>) st.filter(x -> x.toString().endsWith(".xml"))::iterator) {
        String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        String t = jetifyDotted(s);
        if (!t.equals(s)) Files.write(p, t.getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  static void extractClasses(Path jar, Path dest, boolean jetify) throws IOException {
    Remapper remapper = new Remapper(Opcodes.ASM9) {
      // map rewrites type references; mapValue also rewrites dotted names inside string constants.
      @Override public String map(String internalName) { return jetifyType(internalName); }
      @Override public Object mapValue(Object v) {
        if (v instanceof String) return jetifyDotted((String) v);
        // Non-string constants such as Type and Handle go through the Remapper's default mapping.
        return super.mapValue(v);
      }
    };
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        // This reads as: a directory, or META-INF other than META-INF/services, which is kept for
        // ServiceLoader registrations.
        if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
        byte[] b = zin.readAllBytes();
        if (jetify && e.getName().endsWith(".class")) {
          ClassReader cr = new ClassReader(b);
          // With flag 0 no frames or max values are recomputed; the remapping leaves code layout
          // unchanged, so the existing frames stay valid.
          ClassWriter cw = new ClassWriter(0);
          cr.accept(new ClassRemapper(cw, remapper), 0);
          b = cw.toByteArray();
        }
        Path out = dest.resolve(e.getName());
        Files.createDirectories(out.getParent());
        Files.write(out, b);
      }
    }
  }

  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        Path out = dir.resolve(e.getName()).normalize();
        // Entries that resolve outside dir, such as "../x", are skipped.
        if (!out.startsWith(dir)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (java.util.stream.Stream<Path> st = Files.walk(p)) {
      // Reverse order deletes children before their parents. Failed deletes are ignored.
      st.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
    }
  }
}
