package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Replaces the client {@link net.minecraft.class_320} for session refresh. */
@Mixin(net.minecraft.class_310.class)
public interface MinecraftClientAccessor {

  @Accessor("field_1726")
  @Mutable
  void xclient$setSession(net.minecraft.class_320 session);
}
