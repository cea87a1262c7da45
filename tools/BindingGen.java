// Build tool (run by tools/prepare.sh): does for this Maven build what the Android Gradle
// plug-in's data binding does. Every res/layout file whose root is <layout> is written out as a
// plain layout (root tagged "layout/<name>_0", parents of bound <include>s tagged "binding_N"),
// and gets <Name>Binding and <Name>BindingImpl unless the source tree already holds them; it also
// writes androidx.databinding.DataBinderMapperImpl and DataBindingComponent.
// Usage: java BindingGen.java <res in> <res out> <generated sources out> <source tree>
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Turns each data-binding layout into a plain layout plus generated binding sources. All state
 * lives in static members, so bindingDocs and plainDocs must be filled for every layout before
 * analyse or isBoundInclude runs.
 */
public class BindingGen {
    /**
     * Package of the generated binding classes and of the R class whose layout and id constants
     * the generated code references.
     */
    static final String PKG = "com.quavinex.investpartners";
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace URI under which xmlns declarations are set, so the Transformer writes them as
     * namespace attributes.
     */
    static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * One view the binding exposes as a public field. slot is its index in the array that
     * mapBindings fills, and type is the fully qualified class written into the generated code.
     */
    static class Field {
        String name, type, id;
        int slot;
        String include; // layout name of a bound <include>
    }

    /**
     * Everything walk gathers about one layout. root is the view element inside <layout>, and its
     * attributes are changed in place as tags are added.
     */
    static class Layout {
        String name;
        Element root;
        Document doc;
        List<Field> fields = new ArrayList<>();
        /**
         * Bound includes grouped by the slot of their parent; the TreeMap keeps the setIncludes
         * calls in ascending slot order.
         */
        Map<Integer, List<Field>> includesByParent = new TreeMap<>();
        /**
         * Tagged views that have no field; each becomes a private mboundViewN in the Impl class.
         */
        Map<Integer, String> unnamedTagged = new TreeMap<>(); // slot -> type
        List<Field> tagged = new ArrayList<>(); // named fields tagged binding_N
        Map<Integer, Field> bySlot = new HashMap<>();
        /**
         * Total number of slots handed out, which is the size of the array that mapBindings
         * returns.
         */
        int count;
    }

    /**
     * Binding layouts by name, taken only from the plain "layout" folder; walk and isBoundInclude
     * consult it to decide whether an <include> gets its own binding class.
     */
    static Map<String, Document> bindingDocs = new HashMap<>();
    /**
     * Layouts without a <layout> root, from any layout folder, used only to find the root view
     * type of a plain <include>.
     */
    static Map<String, Document> plainDocs = new HashMap<>();

    /**
     * Makes two passes over every layout file. The first parses all of them and fills bindingDocs
     * and plainDocs; the second analyses and rewrites each binding layout, since an include can
     * point to a layout parsed later. a[3] is used only to check for binding classes that already
     * exist.
     */
    public static void main(String[] a) throws Exception {
        Path resIn = Path.of(a[0]), resOut = Path.of(a[1]), gen = Path.of(a[2]), src = Path.of(a[3]);
        // Every later step reads and overwrites files under resOut, so the input tree stays as it
        // was.
        copyTree(resIn, resOut);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so that getAttributeNS(ANDROID, ...) in idName can find
        // android:id.
        f.setNamespaceAware(true);
        List<Path> layouts = new ArrayList<>();
        try (Stream<Path> s = Files.list(resOut)) {
            // Matches any top-level folder whose name starts with "layout", so qualified folders
            // such as layout-land are included.
            s.filter(p -> p.getFileName().toString().startsWith("layout")).forEach(dir -> {
                try (Stream<Path> l = Files.list(dir)) {
                    l.filter(p -> p.toString().endsWith(".xml")).forEach(layouts::add);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        Map<Path, Document> docs = new HashMap<>();
        for (Path p : layouts) {
            Document d = f.newDocumentBuilder().parse(p.toFile());
            docs.put(p, d);
            String name = stripXml(p);
            if (d.getDocumentElement().getTagName().equals("layout")) {
                // Layouts from qualified folders are still rewritten below but are not registered
                // by name, so only the plain "layout" version decides whether an include is bound.
                if (p.getParent().getFileName().toString().equals("layout")) bindingDocs.put(name, d);
            } else {
                // A name found in several layout folders keeps whichever document was parsed last.
                plainDocs.put(name, d);
            }
        }
        Path bindingDir = gen.resolve(PKG.replace('.', '/')).resolve("databinding");
        Files.createDirectories(bindingDir);
        for (Path p : layouts) {
            Document d = docs.get(p);
            if (!d.getDocumentElement().getTagName().equals("layout")) continue;
            // analyse adds tag attributes to d and unwrap copies that tagged tree, so this order
            // matters; the result replaces the copied file at p.
            Layout l = analyse(stripXml(p), d);
            write(p, unwrap(l));
            // Variant folders get only the rewritten XML; binding classes come from the plain
            // "layout" folder alone.
            if (!p.getParent().getFileName().toString().equals("layout")) continue;
            String cls = className(l.name) + "Binding";
            Path checkedIn = src.resolve(PKG.replace('.', '/')).resolve("databinding");
            // A class already present in the source tree takes the place of the generated one; the
            // base class and the Impl class are checked separately.
            if (!Files.exists(checkedIn.resolve(cls + ".java"))) {
                Files.writeString(bindingDir.resolve(cls + ".java"), base(l, cls));
            }
            if (!Files.exists(checkedIn.resolve(cls + "Impl.java"))) {
                Files.writeString(bindingDir.resolve(cls + "Impl.java"), impl(l, cls));
            }
        }
        Path adx = gen.resolve("androidx/databinding");
        Files.createDirectories(adx);
        // The androidx mapper only delegates, through MergedDataBinderMapper.addMapper, to the
        // DataBinderMapperImpl in the app package.
        Files.writeString(adx.resolve("DataBinderMapperImpl.java"),
                "package androidx.databinding;\n\npublic class DataBinderMapperImpl extends MergedDataBinderMapper {\n"
                        + "  DataBinderMapperImpl() {\n    addMapper(new " + PKG + ".DataBinderMapperImpl());\n  }\n}\n");
        Files.writeString(adx.resolve("DataBindingComponent.java"),
                "package androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n");
    }

    /**
     * Drops the last four characters; callers pass only names ending in ".xml", so
     * "activity_main.xml" gives "activity_main".
     */
    static String stripXml(Path p) {
        String n = p.getFileName().toString();
        return n.substring(0, n.length() - 4);
    }

    /**
     * Files.walk visits a directory before its contents, so each folder exists before files are
     * copied into it, and files already at the target are replaced. The relative path is resolved
     * as a string, so from and to may be on different file systems.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Returns the first element child of <layout> that is not <data>, passing over text and
     * comment nodes. A <layout> that holds only <data> stops the build with an exception.
     */
    static Element viewRoot(Document d) {
        for (Node n = d.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !((Element) n).getTagName().equals("data")) return (Element) n;
        }
        throw new IllegalStateException("<layout> without a view");
    }

    static String idName(Element e) {
        String id = e.getAttributeNS(ANDROID, "id");
        if (id.startsWith("@+id/")) return id.substring(5);
        if (id.startsWith("@id/")) return id.substring(4);
        return null;
    }

    static String layoutRef(Element e) {
        String l = e.getAttribute("layout");
        return l.startsWith("@layout/") ? l.substring(8) : null;
    }

    /**
     * Elements with these tags are left out together with their whole subtree: they get no slot,
     * no field and no tag.
     */
    static boolean skipped(String tag) {
        return tag.equals("fragment") || tag.equals("requestFocus") || tag.equals("tag") || tag.equals("merge");
    }

    /**
     * Maps a view tag to the class name written into generated code: "TextView" gives
     * "android.widget.TextView", <view class="a.b.C"> gives "a.b.C", and any name containing a dot
     * is kept as written.
     */
    static String viewType(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) tag = e.getAttribute("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * Splits on underscores and capitalises each part, so "activity_main" gives "ActivityMain";
     * empty parts from doubled or edge underscores are dropped.
     */
    static String className(String layout) {
        StringBuilder b = new StringBuilder();
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return b.toString();
    }

    /**
     * Works like className but lowercases the first letter of the first part: "Btn_save_now" gives
     * "btnSaveNow". Only first characters change, so "saveBTN" stays "saveBTN".
     */
    static String fieldName(String id) {
        String[] parts = id.split("_");
        StringBuilder b = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (b.length() == 0) b.append(Character.toLowerCase(part.charAt(0))).append(part.substring(1));
            else b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return b.toString();
    }

    /**
     * An include is bound only if it has an id and names a binding layout from the plain "layout"
     * folder; without an id there would be no field to hold its binding.
     */
    static boolean isBoundInclude(Element e) {
        return e.getTagName().equals("include") && idName(e) != null && bindingDocs.containsKey(layoutRef(e));
    }

    /**
     * Looks only at direct children, so a view whose bound include sits deeper down is not tagged
     * for it.
     */
    static boolean hasBoundInclude(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && isBoundInclude((Element) n)) return true;
        }
        return false;
    }

    /**
     * The slot counter is a one-element array so that every recursive walk call shares and
     * advances it. seen keeps ids across the whole layout, so a repeated id gets a slot but no
     * second field.
     */
    static Layout analyse(String name, Document d) {
        Layout l = new Layout();
        l.name = name;
        l.doc = d;
        l.root = viewRoot(d);
        Set<String> seen = new LinkedHashSet<>();
        int[] next = {0};
        walk(l, l.root, null, -1, next, seen);
        l.count = next[0];
        return l;
    }

    /**
     * Visits elements in document order, so slots follow that order and the root always gets slot
     * 0. E.g. root LinearLayout, TextView @+id/title, include @+id/header of a binding layout:
     * root 0, title 1, header 2, and header is filed under parent slot 0.
     */
    static void walk(Layout l, Element e, Element parent, int parentSlot, int[] next, Set<String> seen) {
        String tag = e.getTagName();
        if (skipped(tag)) return;
        boolean isRoot = e == l.root;
        String id = idName(e);
        int slot = -1;
        // Only the root, views with an id and direct parents of bound includes need a slot; every
        // other view is just walked through.
        if (isRoot || id != null || hasBoundInclude(e)) {
            slot = next[0]++;
            Field fd = null;
            // seen.add returns false for a repeated id, which leaves fd null for that element and
            // any later copy.
            if (id != null && seen.add(id)) {
                fd = new Field();
                fd.name = fieldName(id);
                fd.id = id;
                fd.slot = slot;
                if (tag.equals("include")) {
                    String ref = layoutRef(e);
                    if (bindingDocs.containsKey(ref)) {
                        fd.type = PKG + ".databinding." + className(ref) + "Binding";
                        fd.include = ref;
                        // A bound include's direct parent always gets a slot through
                        // hasBoundInclude, so parentSlot here is that parent's own slot, which
                        // setIncludes needs.
                        l.includesByParent.computeIfAbsent(parentSlot, k -> new ArrayList<>()).add(fd);
                    } else {
                        Document inc = plainDocs.get(ref);
                        Element r = inc == null ? null : inc.getDocumentElement();
                        // A plain include exposes the root view of the included file; a <merge>
                        // root, or a file not found in plainDocs, gives plain View.
                        fd.type = r == null || r.getTagName().equals("merge") ? "android.view.View" : viewType(r);
                    }
                } else {
                    fd.type = viewType(e);
                }
                l.fields.add(fd);
                l.bySlot.put(slot, fd);
            }
            if (isRoot) {
                // The root's tag carries the layout name with the suffix _0 rather than a slot
                // number.
                e.setAttributeNS(ANDROID, "android:tag", "layout/" + l.name + "_0");
                if (fd == null) l.unnamedTagged.put(slot, viewType(e));
                else l.tagged.add(fd);
            } else if (hasBoundInclude(e)) {
                e.setAttributeNS(ANDROID, "android:tag", "binding_" + slot);
                if (fd == null) l.unnamedTagged.put(slot, viewType(e));
                else l.tagged.add(fd);
            }
        }
        // An include's children are not walked; its content is described by the included layout.
        if (tag.equals("include")) return;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) walk(l, (Element) n, e, slot >= 0 ? slot : parentSlot, next, seen);
        }
    }

    /**
     * Builds the output from a deep copy of the tagged view root, so <layout> and <data> are
     * dropped. The xmlns declarations that sat on <layout> move onto the new root so prefixes like
     * app: still resolve, and android is declared if it is missing.
     */
    static Document unwrap(Layout l) throws Exception {
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) out.importNode(l.root, true);
        NamedNodeMap attrs = l.doc.getDocumentElement().getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr at = (Attr) attrs.item(i);
            if (at.getName().startsWith("xmlns")) root.setAttributeNS(XMLNS, at.getName(), at.getValue());
        }
        if (!root.hasAttributeNS(XMLNS, "android")) root.setAttributeNS(XMLNS, "xmlns:android", ANDROID);
        out.appendChild(root);
        return out;
    }

    static void write(Path p, Document d) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        // Writes over the copy in the output tree made by copyTree, never over the input file.
        t.transform(new DOMSource(d), new StreamResult(p.toFile()));
    }

    /**
     * Fields in name order. The constructor parameters in base and the super call in the Impl
     * class both use this order, so each bindings[slot] cast lines up with its parameter.
     */
    static List<Field> sorted(Layout l) {
        List<Field> fs = new ArrayList<>(l.fields);
        fs.sort((x, y) -> x.name.compareTo(y.name));
        return fs;
    }

    /**
     * Generates the abstract binding class: one public final field per named view, a constructor
     * that stores them, and inflate and bind overloads that pass R.layout.<name> on to
     * ViewDataBinding. The overloads without a component use
     * DataBindingUtil.getDefaultComponent().
     */
    static String base(Layout l, String cls) {
        StringBuilder b = new StringBuilder();
        b.append("package ").append(PKG).append(".databinding;\n\n");
        b.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
        b.append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n");
        b.append("import androidx.databinding.DataBindingUtil;\nimport androidx.databinding.ViewDataBinding;\n\n");
        b.append("public abstract class ").append(cls).append(" extends ViewDataBinding {\n");
        List<Field> fs = sorted(l);
        for (Field fd : fs) b.append("  @NonNull\n  public final ").append(fd.type).append(' ').append(fd.name).append(";\n\n");
        b.append("  protected ").append(cls).append("(Object _bindingComponent, View _root, int _localFieldCount");
        for (Field fd : fs) b.append(",\n      ").append(fd.type).append(' ').append(fd.name);
        b.append(") {\n    super(_bindingComponent, _root, _localFieldCount);\n");
        for (Field fd : fs) b.append("    this.").append(fd.name).append(" = ").append(fd.name).append(";\n");
        b.append("  }\n\n");
        String r = PKG + ".R.layout." + l.name;
        b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {\n")
                .append("    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());\n  }\n\n");
        b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {\n")
                .append("    return ViewDataBinding.<").append(cls).append(">inflateInternal(inflater, ").append(r).append(", root, attachToRoot, component);\n  }\n\n");
        b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater) {\n")
                .append("    return inflate(inflater, DataBindingUtil.getDefaultComponent());\n  }\n\n");
        b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {\n")
                .append("    return ViewDataBinding.<").append(cls).append(">inflateInternal(inflater, ").append(r).append(", null, false, component);\n  }\n\n");
        b.append("  public static ").append(cls).append(" bind(@NonNull View view) {\n")
                .append("    return bind(view, DataBindingUtil.getDefaultComponent());\n  }\n\n");
        b.append("  public static ").append(cls).append(" bind(@NonNull View view, @Nullable Object component) {\n")
                .append("    return (").append(cls).append(")bind(component, view, ").append(r).append(");\n  }\n}\n");
        return b.toString();
    }

    /**
     * Generates the concrete class. Its static block describes the layout for mapBindings, and the
     * private constructor casts each slot to its field. No variables or expressions are generated,
     * so executeBindings only clears the dirty flags and runs the included bindings.
     */
    static String impl(Layout l, String cls) {
        StringBuilder b = new StringBuilder();
        b.append("package ").append(PKG).append(".databinding;\n\n");
        b.append("import android.view.View;\nimport androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n\n");
        b.append("public class ").append(cls).append("Impl extends ").append(cls).append(" {\n\n");
        b.append("  @Nullable\n  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;\n");
        b.append("  @Nullable\n  private static final android.util.SparseIntArray sViewsWithIds;\n");
        b.append("  static {\n");
        if (l.includesByParent.isEmpty()) {
            b.append("    sIncludes = null;\n");
        } else {
            // IncludedLayouts is sized by the total slot count. Each setIncludes call gives the
            // parent slot, then the included layout names, their slots and their R.layout ids in
            // matching order.
            b.append("    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(").append(l.count).append(");\n");
            for (var en : l.includesByParent.entrySet()) {
                StringBuilder names = new StringBuilder(), slots = new StringBuilder(), ids = new StringBuilder();
                for (Field fd : en.getValue()) {
                    if (names.length() > 0) { names.append(", "); slots.append(", "); ids.append(", "); }
                    names.append('"').append(fd.include).append('"');
                    slots.append(fd.slot);
                    ids.append(PKG).append(".R.layout.").append(fd.include);
                }
                b.append("    sIncludes.setIncludes(").append(en.getKey()).append(", new String[] {").append(names)
                        .append("}, new int[] {").append(slots).append("}, new int[] {").append(ids).append("});\n");
            }
        }
        List<Field> byId = new ArrayList<>();
        for (Field fd : l.fields) {
            // Tagged views are found through their tags and includes through sIncludes, so only
            // the remaining named views need a lookup by R.id.
            if (fd.include == null && !l.tagged.contains(fd)) byId.add(fd);
        }
        if (byId.isEmpty()) {
            b.append("    sViewsWithIds = null;\n");
        } else {
            b.append("    sViewsWithIds = new android.util.SparseIntArray();\n");
            for (Field fd : byId) {
                b.append("    sViewsWithIds.put(").append(PKG).append(".R.id.").append(fd.id).append(", ").append(fd.slot).append(");\n");
            }
        }
        b.append("  }\n\n");
        for (var en : l.unnamedTagged.entrySet()) {
            b.append("  @NonNull\n  private final ").append(en.getValue()).append(" mboundView").append(en.getKey()).append(";\n");
        }
        // mapBindings fills an array of l.count entries indexed by slot, which the private
        // constructor then reads.
        b.append("\n  public ").append(cls).append("Impl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {\n")
                .append("    this(bindingComponent, root, mapBindings(bindingComponent, root, ").append(l.count).append(", sIncludes, sViewsWithIds));\n  }\n\n");
        b.append("  private ").append(cls).append("Impl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {\n");
        b.append("    super(bindingComponent, root, 0");
        for (Field fd : sorted(l)) b.append("\n        , (").append(fd.type).append(") bindings[").append(fd.slot).append("]");
        b.append(");\n");
        for (var en : l.unnamedTagged.entrySet()) {
            b.append("    this.mboundView").append(en.getKey()).append(" = (").append(en.getValue()).append(") bindings[").append(en.getKey()).append("];\n");
            b.append("    this.mboundView").append(en.getKey()).append(".setTag(null);\n");
        }
        // The tags added by walk are cleared from each tagged view once mapBindings has read them.
        for (Field fd : l.tagged) b.append("    this.").append(fd.name).append(".setTag(null);\n");
        List<Field> incs = new ArrayList<>();
        for (List<Field> v : l.includesByParent.values()) incs.addAll(v);
        // setContainedBinding attaches each included binding to this one; the generated methods
        // below also pass invalidation, pending checks, the lifecycle owner and execution on to
        // every include.
        for (Field fd : incs) b.append("    setContainedBinding(this.").append(fd.name).append(");\n");
        b.append("    setRootTag(root);\n    invalidateAll();\n  }\n\n");
        b.append("  @Override\n  public void invalidateAll() {\n    synchronized(this) {\n      mDirtyFlags = 0x1L;\n    }\n");
        for (Field fd : incs) b.append("    ").append(fd.name).append(".invalidateAll();\n");
        b.append("    requestRebind();\n  }\n\n");
        b.append("  @Override\n  public boolean hasPendingBindings() {\n    synchronized(this) {\n      if (mDirtyFlags != 0) {\n        return true;\n      }\n    }\n");
        for (Field fd : incs) b.append("    if (").append(fd.name).append(".hasPendingBindings()) {\n      return true;\n    }\n");
        b.append("    return false;\n  }\n\n");
        b.append("  @Override\n  public boolean setVariable(int variableId, @Nullable Object variable) {\n    return true;\n  }\n\n");
        b.append("  @Override\n  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {\n    super.setLifecycleOwner(lifecycleOwner);\n");
        for (Field fd : incs) b.append("    ").append(fd.name).append(".setLifecycleOwner(lifecycleOwner);\n");
        b.append("  }\n\n");
        b.append("  @Override\n  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n    return false;\n  }\n\n");
        b.append("  @Override\n  protected void executeBindings() {\n    synchronized(this) {\n      mDirtyFlags = 0;\n    }\n");
        for (Field fd : incs) b.append("    executeBindingsOn(").append(fd.name).append(");\n");
        // The flags start non-zero and the constructor's invalidateAll sets them to 1, so a new
        // binding has pending bindings until executeBindings clears them.
        b.append("  }\n\n  private long mDirtyFlags = 0xffffffffffffffffL;\n}\n");
        return b.toString();
    }
}
