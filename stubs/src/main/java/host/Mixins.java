// Host example: applies the mod's @Inject(at HEAD) mixin handlers, as Mixin would inside a real game.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    // A handler: the target class (binary name) and method, the mixin's handler method.
    private record Handler(String owner, String method, Method handler) {}
    private static final List<Handler> HANDLERS = new ArrayList<>();

    private Mixins() {}

    /** Reads a mixin config (its "mixins" and "client" lists and its refmap) and registers its HEAD handlers. */
    public static synchronized void load(ClassLoader cl, String config) throws Exception {
        JsonObject cfg = json(cl, config);
        String pkg = cfg.get("package").getAsString();
        JsonObject refmap = cfg.has("refmap") && cl.getResource(cfg.get("refmap").getAsString()) != null
                ? json(cl, cfg.get("refmap").getAsString()).getAsJsonObject("mappings") : new JsonObject();
        for (String list : new String[] {"mixins", "client", "server"}) {
            if (!cfg.has(list)) continue;
            for (JsonElement e : cfg.getAsJsonArray(list)) {
                String name = pkg + "." + e.getAsString(), internal = name.replace('.', '/');
                JsonObject map = refmap.has(internal) ? refmap.getAsJsonObject(internal) : new JsonObject();
                Class<?> c = concrete(cl, name);
                for (Method m : c.getDeclaredMethods()) {
                    Inject in = m.getAnnotation(Inject.class);
                    // Other injection points, and any at() entry after the first, are skipped
                    // here, whereas Mixin applies them.
                    if (in == null || in.at().length == 0 || !in.at()[0].value().equals("HEAD")) continue;
                    m.setAccessible(true);
                    for (String target : in.method()) {
                        String ref = map.has(target) ? map.get(target).getAsString() : target;
                        String owner = ref.startsWith("L") ? ref.substring(1, ref.indexOf(';')).replace('/', '.') : null;
                        String mname = ref.substring(ref.indexOf(';') + 1).split("\\(")[0];
                        HANDLERS.add(new Handler(owner, mname, m));
                    }
                }
            }
        }
    }

    /**
     * Called at the head of a stand-in target method: runs the handlers injected into it, in config order,
     * and answers true when one cancelled (the target then returns at once).
     */
    public static boolean inject(Object target, String method, Object... args) {
        List<Handler> hs;
        synchronized (Mixins.class) { hs = new ArrayList<>(HANDLERS); }
        for (Handler h : hs) {
            if (!h.method.equals(method) || h.handler.getParameterCount() != args.length + 1 || !isA(target.getClass(), h.owner)) continue;
            try {
                Object mixin = h.handler.getDeclaringClass().getDeclaredConstructor().newInstance();
                for (Field f : h.handler.getDeclaringClass().getDeclaredFields()) {
                    if (f.getAnnotation(Shadow.class) == null) continue;
                    Field src = field(target.getClass(), f.getName());
                    if (src == null) continue;
                    f.setAccessible(true);
                    src.setAccessible(true);
                    // Shadow fields get copies of the target's values in a fresh mixin object, so
                    // a handler's writes never reach the target, unlike Mixin.
                    f.set(mixin, src.get(target));
                }
                // Always cancellable here, while Mixin makes cancel() throw unless the @Inject
                // sets cancellable.
                CallbackInfo ci = new CallbackInfo(method, true);
                Object[] a = java.util.Arrays.copyOf(args, args.length + 1);
                a[args.length] = ci;
                h.handler.invoke(mixin, a);
                if (ci.isCancelled()) return true;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mixin " + h.handler, e.getCause() != null ? e.getCause() : e);
            }
        }
        return false;
    }

    private static boolean isA(Class<?> c, String owner) {
        for (; c != null; c = c.getSuperclass()) if (owner == null || c.getName().equals(owner)) return true;
        return false;
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass())
            try { return c.getDeclaredField(name); } catch (NoSuchFieldException ignored) {}
        return null;
    }

    private static JsonObject json(ClassLoader cl, String res) throws Exception {
        try (InputStream in = cl.getResourceAsStream(res)) {
            if (in == null) throw new IllegalStateException("missing " + res);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // The mixin class is abstract: load its bytes with ACC_ABSTRACT cleared through a child loader
    // (everything else comes from the parent, so the mod's statics are shared).
    private static Class<?> concrete(ClassLoader parent, String name) throws Exception {
        byte[] bytes;
        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            bytes = in.readAllBytes();
        }
        ClassWriter w = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, w) {
            @Override
            public void visit(int v, int acc, String n, String sig, String sup, String[] itf) {
                super.visit(v, acc & ~Opcodes.ACC_ABSTRACT, n, sig, sup, itf);
            }
        }, 0);
        byte[] out = w.toByteArray();
        return new ClassLoader(parent) {
            Class<?> c = defineClass(name, out, 0, out.length);
        }.c;
    }
}
