package G;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Compose runtime Composer (minified G.l_2). Not a Compose runtime: each pass runs the composable
 * functions from the root, keeps remembered values per group path across passes, and builds plain Android views
 * for the layout nodes and leaf composables (Text, Button, ...). A changed state schedules a new pass.
 */
public class l_2 {
    public static final a_2 a = new a_2();
    static l_2 current;
    private static final e_2 APPLIER = new e_2() {
    };
    private static final w_2 LOCALS = new w_2() {
    };

    private final ViewGroup root;
    private final Map<String, ArrayList<Object>> slots = new HashMap<>();
    private final ArrayDeque<Group> groups = new ArrayDeque<>();
    private P3.p_2 content;
    private boolean pending;

    public l_2(ViewGroup root) {
        this.root = root;
    }

    /** Composer.Companion; a() is the Empty marker that rememberedValue returns for an unwritten slot. */
    public static final class a_2 {
        private final Object empty = new Object();

        public Object a() {
            return empty;
        }
    }

    private static final class Group {
        final String id;
        final Map<Object, Integer> counts = new HashMap<>();
        ViewGroup view;
        Object node;
        int cursor;
        int lastRead = -1;

        Group(String id, ViewGroup view) {
            this.id = id;
            this.view = view;
        }
    }

    /** Runs a full pass of content (the root composable) into the root view. */
    public final void compose(P3.p_2 content) {
        this.content = content;
        l_2 previous = current;
        current = this;
        try {
            root.removeAllViews();
            groups.clear();
            groups.push(new Group("", root));
            content.h(this, 0);
        } finally {
            groups.clear();
            current = previous;
        }
    }

    /** A state read by this composition changed: run a new pass on the view's thread. */
    final void invalidate() {
        if (!pending && content != null) {
            pending = true;
            root.post(() -> {
                pending = false;
                compose(content);
            });
        }
    }

    public final Context context() {
        return root.getContext();
    }

    /** Opens a group; children go into view, or into the enclosing group's view when view is null. */
    public final void push(Object key, ViewGroup view) {
        Group parent = groups.peek();
        int n = parent.counts.merge(key, 1, Integer::sum);
        groups.push(new Group(parent.id + "/" + key + "#" + n, view != null ? view : parent.view));
    }

    public final void pop() {
        groups.pop();
    }

    /** Adds a leaf view to the current parent (wrap-content size) and applies the modifier to it. */
    public final View emit(View view, S.g_2 modifier) {
        ViewGroup parent = groups.peek().view;
        parent.addView(view, parent instanceof LinearLayout ? new LinearLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(-2, -2));
        if (modifier != null) {
            modifier.applyTo(view);
        }
        return view;
    }

    /** The view that children of the current group go into (a node's view right after it is created). */
    public final ViewGroup currentView() {
        return groups.peek().view;
    }

    final int keyHash() {
        return groups.peek().id.hashCode();
    }

    public l_2 x(int key) {
        push(key, null);
        return this;
    }

    /** A state change recomposes from the root, so the scope's own restart block is not kept. */
    public O0_2 Q() {
        pop();
        return block -> {
        };
    }

    public void g(int key) {
        push(key, null);
    }

    public void I() {
        pop();
    }

    public void C() {
        push("node", null);
    }

    public void J() {
        pop();
    }

    /** Creates the node of the group opened by C(); a k0.g_2 layout node gets a LinearLayout in the parent view. */
    public void K(P3.a_2 factory) {
        Group group = groups.peek();
        group.node = factory.c();
        if (group.node instanceof k0.g_2) {
            group.view = ((k0.g_2) group.node).attach(this);
        }
    }

    public void u() {
    }

    /** Every pass builds fresh views, so nodes are always being inserted. */
    public boolean q() {
        return true;
    }

    public Object h() {
        Group group = groups.peek();
        ArrayList<Object> list = slots.get(group.id);
        group.lastRead = group.cursor++;
        return list != null && group.lastRead < list.size() ? list.get(group.lastRead) : a.a();
    }

    public void A(Object value) {
        Group group = groups.peek();
        int index = group.lastRead >= 0 ? group.lastRead : group.cursor++;
        group.lastRead = -1;
        ArrayList<Object> list = slots.computeIfAbsent(group.id, k -> new ArrayList<>());
        while (list.size() <= index) {
            list.add(a.a());
        }
        list.set(index, value);
    }

    public void f(Object value, P3.p_2 block) {
        block.h(groups.peek().node, value);
    }

    public w_2 s() {
        return LOCALS;
    }

    public Object N() {
        return APPLIER;
    }

    /** Never skips: each pass recomposes everything. */
    public boolean D() {
        return false;
    }

    public void e() {
    }

    public boolean O(Object value) {
        return true;
    }

    public boolean j(int value) {
        return true;
    }
}
