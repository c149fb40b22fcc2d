/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1201.client.render.PostPass: one post-processing
 * pass, its program and the setup that fills its uniforms at draw time (written from the mod's callers).
 */
package cyou.rimuru.rimulib.mc1201.client.render;

import java.util.function.Consumer;

public record PostPass(String program, Consumer<Uniforms> setup) {
}
