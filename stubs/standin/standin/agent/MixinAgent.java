/** Host part: Java agent that boots sponge-mixin and hands every class to its transformer, as Fabric Loader's class loader does. */
package standin.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    static IMixinTransformer transformer;
    private static Method defineClass;

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only plain string entries of the mixins array are read; an object entry with config and
        // environment keys, which Fabric Loader accepts, makes getAsString throw here.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = AgentMixinService.factory().createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || name == null || name.startsWith("org/spongepowered/") || name.startsWith("java")) {
                    return null;
                }
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : remapInner(loader, name, out);
                } catch (Throwable t) {
                    System.err.println("[mixin] failed to transform " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /**
     * A private inner class of a mixin is copied for its target under a generated name. References
     * that still name the mixin's inner class are pointed at that copy, and the copy is defined in
     * the target's class loader, as Fabric's loader does on demand.
     */
    private static byte[] remapInner(ClassLoader loader, String target, byte[] bytes) throws Exception {
        String prefix = target + "$";
        java.util.Map<String, String> generated = new java.util.HashMap<>();
        new ClassReader(bytes).accept(new ClassRemapper(null, new Remapper() {
            @Override
            public String map(String internalName) {
                if (internalName.startsWith(prefix) && loader.getResource(internalName + ".class") == null) {
                    generated.put(internalName.substring(prefix.length()).split("\\$")[0], internalName);
                }
                return internalName;
            }
        }), 0);
        if (generated.isEmpty()) {
            return bytes;
        }
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassRemapper(writer, new Remapper() {
            @Override
            public String map(String internalName) {
                if (internalName.startsWith("de/ralteria/xclient/mixin/") && internalName.contains("$")) {
                    String copy = generated.get(internalName.substring(internalName.lastIndexOf('$') + 1));
                    if (copy != null) {
                        return copy;
                    }
                }
                return internalName;
            }
        }), 0);
        for (String copy : generated.values()) {
            byte[] code = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), copy.replace('/', '.'));
            if (code != null) {
                defineClass.invoke(loader, copy.replace('/', '.'), code, 0, code.length);
            }
        }
        return writer.toByteArray();
    }
}
