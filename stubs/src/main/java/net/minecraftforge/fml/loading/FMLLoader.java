// Stand-in for Forge's FMLLoader: this launcher is the development launch (mixin configs from arguments).
package net.minecraftforge.fml.loading;

public class FMLLoader {
    public static boolean isProduction() {
        return false;
    }
}
