// Stand-in for Minecraft's GraphicsResourceAllocator (GPU resources of a frame); the stand-in renderer has none.
package com.mojang.blaze3d.resource;

public interface GraphicsResourceAllocator {
}
