#version 150

// The held TON 618 quad: UV0 runs -1..1 over the quad, Color carries (beamX, beamY, strength, 1).
in vec3 Position;
in vec2 UV0;
in vec4 Color;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 quad;
out vec4 beam;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    quad = UV0;
    beam = Color;
}
