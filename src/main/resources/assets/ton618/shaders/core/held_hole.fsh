#version 150

uniform float GameTime;

in vec2 quad;
in vec4 beam;

out vec4 fragColor;

// A black horizon inside a tilted accretion ring; beam.xy turn the ring's axis, beam.z grows it.
void main() {
    float r = length(quad);
    if (r > 1.0) discard;
    float elevation = (beam.x - 0.5) * 3.14159265;
    float azimuth = (beam.y - 0.5) * 6.28318531;
    vec2 axis = vec2(sin(azimuth), cos(azimuth));
    float squash = max(abs(sin(elevation)), 0.12);
    vec2 p = vec2(dot(quad, vec2(axis.y, -axis.x)), dot(quad, axis) / squash);
    float horizon = 0.32 + 0.08 * beam.z;
    float ring = exp(-pow((length(p) - 0.62 - 0.1 * beam.z) * 7.0, 2.0));
    float swirl = 0.75 + 0.25 * sin(atan(p.y, p.x) * 3.0 - GameTime * 2400.0);
    vec3 glow = vec3(1.0, 0.6, 0.24) * ring * swirl + vec3(0.5, 0.3, 0.9) * exp(-r * 4.0) * 0.3;
    float alpha = clamp(ring * swirl + exp(-(r - horizon) * 6.0) * 0.5, 0.0, 1.0) * (1.0 - smoothstep(0.9, 1.0, r));
    if (r < horizon) {
        fragColor = vec4(0.0, 0.0, 0.0, 1.0);
    } else {
        fragColor = vec4(glow, alpha);
    }
}
