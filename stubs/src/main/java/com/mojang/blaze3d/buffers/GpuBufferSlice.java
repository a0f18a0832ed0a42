// Stand-in for Minecraft's GpuBufferSlice (a part of a GPU buffer); the stand-in renderer has no GPU buffers.
package com.mojang.blaze3d.buffers;

public final class GpuBufferSlice {
}
