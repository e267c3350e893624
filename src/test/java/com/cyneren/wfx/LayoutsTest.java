/*
 * Reads every .java and .kt file under the main sources with regular expressions. Each file
 * becomes a Source, which holds the layouts it names, its view lookups with the type taken for
 * each, its imports and its superclass. It then links the sources into superclass and subclass
 * relations. For each file it inflates every layout in the file's scope inside a BaseActivity host
 * under AppTheme, caching each layout so it inflates only once. It then checks each looked-up id
 * against the inflated views by id and by type. Problems are gathered in failures rather than
 * thrown, and the single test asserts at the end that there are none.
 */
package com.cyneren.wfx;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.cyneren.wfx.module.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every layout the sources inflate inflates under the app theme and holds the views that the code
 * finds in it, with the types it casts them to. The lookups are read from the sources themselves:
 * per file, the R.layout names it names and each findViewById / @ViewInject with the type the
 * result is cast, declared or assigned to. An id counts as found when some view of the file's
 * layouts, or of the layouts of its base classes or subclasses, has it with that type.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Resolved against the working directory of the test JVM; if nothing is there, Files.walk
     * throws and the test fails.
     */
    private static final Path SOURCES = new File("../src/main/java").toPath();

    /** "File:id" of views a file finds in a view that no layout of the app holds, with the reason. */
    private static final Map<String, String> ELSEWHERE = new HashMap<>();
    /** Files that find views in the layouts of another file (the reason beside each). */
    private static final Map<String, String> ALSO_IN = new HashMap<>();

    static {
        // Keys are the bare file name, ":" and the id, and are matched against Source.file, so the
        // package plays no part.
        ELSEWHERE.put("ChatFragmentEx.java:rc_extension", "the input bar that the IM kit's ConversationFragment (stubs) builds");
        ELSEWHERE.put("ConversationListAdapterEx.java:rc_item_conversation", "the row that the IM kit's ConversationListAdapter (stubs) builds");
        ELSEWHERE.put("OrderWayDialog.java:rl_content", "looked up in whichever activity shows the dialog; null-checked");
        ELSEWHERE.put("ReportDialog.java:rl_content", "looked up in whichever activity shows the dialog; null-checked");
        // Values are bare file names compared with each source's file, so every source with that
        // name, in any package, adds its layouts.
        ALSO_IN.put("BaseCouponAdapter.kt", "CouponItem.kt"); // its items are CouponItem views
    }

    /**
     * The lookbehind rejects R preceded by a word character or a dot, such as android.R.layout;
     * the optional prefix accepts the app's fully qualified R. Group 1 is the layout name.
     */
    private static final Pattern LAYOUT = Pattern.compile("(?<![\\w.])(?:com\\.cyneren\\.wfx(?:jt)?\\.)?R\\.layout\\.(\\w+)");
    /**
     * A Kotlin synthetic import names its layout in the package path: "import
     * kotlinx.android.synthetic.main.activity_x.*" adds activity_x.
     */
    private static final Pattern SYNTHETIC = Pattern.compile("import kotlinx\\.android\\.synthetic\\.main\\.(\\w+)\\.");
    /**
     * Group 1 is an optional type argument, as in findViewById<TextView>(...), and group 2 is the
     * id name.
     */
    private static final Pattern FIND = Pattern.compile(
            "findViewById\\s*(?:<\\s*([\\w.]+)\\s*>)?\\s*\\(\\s*(?<![\\w.])(?:com\\.cyneren\\.wfx(?:jt)?\\.)?R\\.id\\.(\\w+)\\s*\\)");
    /**
     * Group 1 is the id and group 2 is the declared field type, which must start with a capital
     * letter and may follow one access modifier.
     */
    private static final Pattern INJECT = Pattern.compile(
            "@ViewInject\\(\\s*R\\.id\\.(\\w+)\\s*\\)\\s*(?:(?:private|protected|public)\\s+)?([A-Z][\\w.]*)");
    /**
     * Anchored at the end of the text before the lookup, so only identifiers, dots, calls, ?, !
     * and whitespace may lie between a cast or assignment and findViewById.
     */
    private static final String CHAIN = "[\\w.()?!\\s]*$";
    /**
     * For "(TextView) v." before the call, group 1 is TextView and group 2 is the chain "v.".
     */
    private static final Pattern CAST = Pattern.compile("\\(\\s*([A-Z][\\w.]*)\\s*\\)\\s*(" + CHAIN + ")");
    /**
     * Groups: an optional declared type (generic arguments skipped), the variable assigned, and
     * the chain up to the lookup.
     */
    private static final Pattern ASSIGN = Pattern.compile("(?:\\b([A-Z][\\w.]*)(?:<[^<>]*>)?\\s+)?([\\w.]+)\\s*=\\s*(" + CHAIN + ")");
    /**
     * Matches a Kotlin cast right after the call: "findViewById(R.id.x) as? TextView" gives
     * TextView.
     */
    private static final Pattern AS = Pattern.compile("^\\s*as\\??\\s+([A-Z][\\w.]*)");
    private static final Pattern JAVA_SUPER = Pattern.compile("\\bclass\\s+\\w+\\s*(?:<[^{]*?>)?\\s+extends\\s+([\\w.]+)");
    /**
     * Skips optional generics and a primary constructor whose parameters may hold one level of
     * nested parentheses, then takes the name after the colon.
     */
    private static final Pattern KOTLIN_SUPER = Pattern.compile(
            "\\bclass\\s+\\w+\\s*(?:<[^>]*>)?\\s*(?:(?:private|internal|public)?\\s*(?:constructor)?\\s*\\((?:[^()]|\\([^()]*\\))*\\))?\\s*:\\s*([\\w.]+)");

    /**
     * Keyed by layout name and shared by all sources, so each layout inflates once and a broken
     * one is reported once.
     */
    private final Map<String, List<View>> inflated = new HashMap<>();
    private final List<String> failures = new ArrayList<>();
    private LayoutInflater inflater;

    @Test
    public void layoutsHoldTheViewsTheCodeFinds() throws IOException {
        // a BaseActivity, as the fragments that layouts name expect of their host
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // Layout theme attributes resolve against AppTheme through this context.
        activity.setTheme(R.style.AppTheme);
        inflater = LayoutInflater.from(activity);

        Map<String, Source> sources = new HashMap<>();
        try (Stream<Path> files = Files.walk(SOURCES)) {
            // The paths are collected before the loop so the directory stream is closed by the try
            // block.
            for (Path p : files.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList())) {
                Source s = new Source(p);
                // The key holds the package path, so files with the same name in different
                // packages are kept apart.
                sources.put(s.key, s);
            }
        }
        // The inverse of supers: for each superclass key, the sources that extend it directly.
        Map<String, Set<Source>> subclasses = new HashMap<>();
        for (Source s : sources.values()) {
            for (Source sup : s.supers(sources)) subclasses.computeIfAbsent(sup.key, k -> new LinkedHashSet<>()).add(s);
        }

        int lookups = 0;
        for (Source s : sources.values()) {
            // A sorted set, so the scope prints in a stable order in failure messages.
            Set<String> scope = new TreeSet<>(s.layouts);
            for (Source a : related(s, sources, subclasses)) scope.addAll(a.layouts);
            // With no ALSO_IN entry, get returns null and equals(null) is false, so nothing is
            // added.
            for (Source o : sources.values()) if (o.file.equals(ALSO_IN.get(s.file))) scope.addAll(o.layouts);
            // Several views in the scope may share one id; all are kept so that any one of a
            // matching type satisfies the lookup.
            Map<Integer, List<View>> byId = new HashMap<>();
            for (String layout : scope) {
                for (View v : inflate(layout, s.key)) byId.computeIfAbsent(v.getId(), k -> new ArrayList<>()).add(v);
            }
            for (Lookup l : s.lookups) {
                lookups++;
                // Skipped lookups still count toward the total checked at the end.
                if (ELSEWHERE.containsKey(s.file + ":" + l.id)) continue;
                Class<?> type = s.resolve(l.type);
                if (type == null) {
                    failures.add(s.key + ":" + l.line + " R.id." + l.id + ": type " + l.type + " not found");
                    continue;
                }
                int id;
                try {
                    // The id name is read as a static field of R.id; a missing field means the id
                    // is defined nowhere.
                    id = R.id.class.getField(l.id).getInt(null);
                } catch (ReflectiveOperationException e) {
                    failures.add(s.key + ":" + l.line + " R.id." + l.id + ": no such id");
                    continue;
                }
                List<View> found = byId.getOrDefault(id, new ArrayList<>());
                // isInstance accepts subclasses: a lookup as TextView passes on a Button, while a
                // lookup as ImageView on a TextView fails with "found as [TextView]".
                if (found.stream().noneMatch(type::isInstance)) {
                    failures.add(s.key + ":" + l.line + " R.id." + l.id + " as " + type.getSimpleName() + ": "
                            + (found.isEmpty() ? "not in " + scope
                            : "found as " + found.stream().map(v -> v.getClass().getSimpleName()).collect(Collectors.toSet())));
                }
            }
        }
        // The lower bound keeps a wrong source path, or patterns that match nothing, from passing
        // with zero failures.
        assertTrue("no lookups read", lookups > 1000);
        assertTrue(failures.size() + " failures:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** The file's base classes and subclasses among the sources. */
    private static Set<Source> related(Source s, Map<String, Source> sources, Map<String, Set<Source>> subclasses) {
        Set<Source> out = new LinkedHashSet<>();
        // Walks up through superclasses transitively; out.add returning false stops repeats, so
        // cycles end.
        List<Source> todo = new ArrayList<>(s.supers(sources));
        while (!todo.isEmpty()) {
            Source a = todo.remove(0);
            if (out.add(a)) todo.addAll(a.supers(sources));
        }
        // Then walks down from the direct subclasses; a class already added as a superclass is not
        // walked down again.
        todo.addAll(subclasses.getOrDefault(s.key, new LinkedHashSet<>()));
        while (!todo.isEmpty()) {
            Source d = todo.remove(0);
            if (out.add(d)) todo.addAll(subclasses.getOrDefault(d.key, new LinkedHashSet<>()));
        }
        // s itself can come back through a cycle, and it is removed so that only related files
        // remain.
        out.remove(s);
        return out;
    }

    private List<View> inflate(String layout, String user) {
        List<View> views = inflated.get(layout);
        if (views != null) return views;
        views = new ArrayList<>();
        // Stored before inflating, so a layout that fails stays cached with what was collected and
        // is not tried or reported again.
        inflated.put(layout, views);
        try {
            int res = R.layout.class.getField(layout).getInt(null);
            FrameLayout parent = new FrameLayout(inflater.getContext());
            // A FrameLayout parent is attached so the root's layout parameters resolve; collect
            // also adds that parent, which has no id.
            inflater.inflate(res, parent, true);
            collect(parent, views);
        } catch (ReflectiveOperationException e) {
            failures.add("layout/" + layout + " (" + user + "): no such layout");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            failures.add("layout/" + layout + " (" + user + ") does not inflate: " + e + " / " + cause);
        }
        return views;
    }

    private void collect(View v, List<View> out) {
        out.add(v);
        // The inflater leaves ViewStubs uninflated; the stub's layout is inflated here and given
        // its inflatedId, so ids inside stubs count.
        if (v instanceof ViewStub && ((ViewStub) v).getLayoutResource() != 0) {
            ViewStub stub = (ViewStub) v;
            FrameLayout parent = new FrameLayout(inflater.getContext());
            // attachToRoot is false: the parent only supplies layout parameters, and the root is
            // collected on its own.
            View root = inflater.inflate(stub.getLayoutResource(), parent, false);
            if (stub.getInflatedId() != View.NO_ID) root.setId(stub.getInflatedId());
            collect(root, out);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Host of the inflated layouts. */
    public static class Host extends BaseActivity {
        @Override
        protected int getContentViewRes() {
            return -1;
        }
    }

    /**
     * One lookup: the id name, the type name as written in the source, and the line where it
     * starts, counted from 1.
     */
    private static final class Lookup {
        final String id;
        final String type;
        final int line;

        Lookup(String id, String type, int line) {
            this.id = id;
            this.type = type;
            this.line = line;
        }
    }

    private static final class Source {
        final String key;
        final String file;
        final String name;
        final String pkg;
        final String text;
        final boolean kotlin;
        final Set<String> layouts = new TreeSet<>();
        final List<Lookup> lookups = new ArrayList<>();
        final List<String> imports = new ArrayList<>();

        Source(Path path) throws IOException {
            text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            file = path.getFileName().toString();
            kotlin = file.endsWith(".kt");
            name = file.substring(0, file.lastIndexOf('.'));
            // With no package line, pkg is "" and the key begins with "/".
            Matcher m = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE).matcher(text);
            pkg = m.find() ? m.group(1) : "";
            // For example, package com.a.b with X.java gives com/a/b/X.java.
            key = pkg.replace('.', '/') + "/" + file;
            m = Pattern.compile("^import\\s+([\\w.*]+)", Pattern.MULTILINE).matcher(text);
            while (m.find()) imports.add(m.group(1));
            for (m = LAYOUT.matcher(text); m.find(); ) layouts.add(m.group(1));
            for (m = SYNTHETIC.matcher(text); m.find(); ) layouts.add(m.group(1));
            for (m = INJECT.matcher(text); m.find(); ) lookups.add(new Lookup(m.group(1), m.group(2), line(m.start())));
            for (m = FIND.matcher(text); m.find(); ) lookups.add(new Lookup(m.group(2), typeOf(m), line(m.start())));
        }

        private int line(int pos) {
            // Counts the newlines before pos and adds one.
            return (int) text.substring(0, pos).chars().filter(c -> c == '\n').count() + 1;
        }

        /** The type the code takes the found view as: a cast, a type argument, the declared type of the variable assigned. */
        private String typeOf(Matcher find) {
            // Only the 80 characters after the call are searched for a Kotlin as-cast, which wins
            // over everything else.
            Matcher as = AS.matcher(text.substring(find.end(), Math.min(text.length(), find.end() + 80)));
            if (as.find()) return as.group(1);
            // An explicit type argument other than View wins; findViewById<View> goes on to look
            // for casts.
            if (find.group(1) != null && !find.group(1).equals("View")) return find.group(1);
            // The statement text from the last ';', '{' or '}' up to the call; for "TextView t =
            // (TextView) v.findViewById(...)" that is "TextView t = (TextView) v.".
            int start = Math.max(text.lastIndexOf(';', find.start()), Math.max(text.lastIndexOf('{', find.start()), text.lastIndexOf('}', find.start())));
            String before = text.substring(start + 1, find.start());
            Matcher cast = CAST.matcher(before);
            // Tries each cast from left to right, restarting one character past each match so
            // inner casts are seen; the first cast whose chain is direct wins.
            for (int from = 0; cast.find(from); from = cast.start() + 1) {
                if (direct(cast.group(2), true)) return cast.group(1);
            }
            Matcher assign = ASSIGN.matcher(before);
            // Assignment is used only when there is no type argument; the declared type is taken
            // from the statement, or else from the variable's declaration.
            if (find.group(1) == null && assign.find() && direct(assign.group(3), false)) {
                if (assign.group(1) != null) return assign.group(1);
                // A qualified target such as "this.mView" is reduced to "mView" before its
                // declaration is searched for.
                String var = assign.group(2).substring(assign.group(2).lastIndexOf('.') + 1);
                // The first match in the file wins: Kotlin "var/val name: Type", or Java "Type
                // name" followed by ;, =, , or ).
                Matcher decl = Pattern.compile(kotlin ? "\\b(?:var|val)\\s+" + var + "\\s*:\\s*([A-Z][\\w.]*)"
                        : "\\b([A-Z][\\w.]*)(?:<[^<>;]*>)?\\s+" + var + "\\s*[;=,)]").matcher(text);
                if (decl.find()) return decl.group(1);
            }
            // The default is View, which every view satisfies.
            return "View";
        }

        /** Whether the found view itself is what a cast (or an assignment) before this receiver chain takes. */
        private static boolean direct(String chain, boolean cast) {
            // Another findViewById in the chain means the cast or assignment belongs to a
            // different lookup.
            if (chain.contains("findViewById")) return false;
            Deque<Boolean> open = new ArrayDeque<>(); // per open parenthesis: whether it opens a call
            char prev = ' ';
            for (char c : chain.toCharArray()) {
                if (c == '(') open.push(Character.isJavaIdentifierPart(prev));
                else if (c == ')' && open.isEmpty()) return false;
                else if (c == ')') open.pop();
                if (!Character.isWhitespace(c)) prev = c;
            }
            // For a cast, an open call such as "(Foo) make(v." means the view is an argument and
            // the cast takes make's result; an assignment must have no open parenthesis at all.
            return cast ? !open.contains(true) : open.isEmpty();
        }

        List<Source> supers(Map<String, Source> sources) {
            List<Source> out = new ArrayList<>();
            for (Matcher m = (kotlin ? KOTLIN_SUPER : JAVA_SUPER).matcher(text); m.find(); ) {
                String sup = m.group(1);
                String qualified = sup.contains(".") ? sup
                        : imports.stream().filter(i -> i.endsWith("." + sup)).findFirst().orElse(pkg + "." + sup);
                for (Source s : sources.values()) {
                    // The s != this check keeps a file from listing itself as its own superclass.
                    if (s != this && qualified.equals(s.pkg + "." + s.name)) out.add(s);
                }
            }
            return out;
        }

        /** The class a type name in this file stands for: imports, own package, own nested classes, android.widget/view. */
        Class<?> resolve(String type) {
            // "Outer.Inner" splits into "Outer" and "$Inner", the binary name form used by
            // Class.forName for nested classes.
            String outer = type.contains(".") ? type.substring(0, type.indexOf('.')) : type;
            String rest = type.contains(".") ? type.substring(type.indexOf('.')).replace('.', '$') : "";
            List<String> candidates = new ArrayList<>();
            candidates.add(type);
            for (String i : imports) {
                if (i.endsWith("." + outer)) candidates.add(i + rest);
                if (i.endsWith(".*")) candidates.add(i.substring(0, i.length() - 1) + outer + rest);
            }
            candidates.add(pkg + "." + outer + rest);
            candidates.add(pkg + "." + name + "$" + outer + rest);
            for (String p : Arrays.asList("android.widget.", "android.view.", "android.webkit.")) candidates.add(p + outer + rest);
            for (String c : candidates) {
                try {
                    // Loaded with initialize false, so the candidate's static initializers do not
                    // run; the first candidate that loads wins.
                    return Class.forName(c, false, LayoutsTest.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    // next candidate
                }
            }
            // Null makes the caller record "type not found".
            return null;
        }
    }
}
