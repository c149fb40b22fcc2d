#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;
uniform mat4 CamProjMat;
uniform mat4 CamViewMat;
uniform vec2 OutSize;
uniform float Time;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

// View ray of this pixel in world axes (camera at the origin).
vec3 viewRay(vec2 uv) {
    vec4 eye = inverse(CamProjMat) * vec4(uv * 2.0 - 1.0, 1.0, 1.0);
    return normalize((inverse(CamViewMat) * vec4(eye.xyz / eye.w, 0.0)).xyz);
}

// Distance to the scene at this pixel.
float sceneDistance(vec2 uv) {
    vec4 eye = inverse(CamProjMat) * vec4(uv * 2.0 - 1.0, texture(DepthSampler, uv).r * 2.0 - 1.0, 1.0);
    return length(eye.xyz / eye.w);
}

// Screen position of a camera-relative point (w < 0 behind the camera).
vec3 toScreen(vec3 rel) {
    vec4 clip = CamProjMat * CamViewMat * vec4(rel, 1.0);
    return vec3(clip.xy / clip.w * 0.5 + 0.5, clip.w);
}

// The hole: Hole = centre (camera-relative) and radius, HoleN = disk normal and glow.
vec3 holeOver(vec3 scene, vec3 ray, float sceneDist, vec4 hole, vec4 holeN) {
    float along = dot(hole.xyz, ray);
    if (along <= 0.0 || hole.w <= 0.0 || along - hole.w > sceneDist) return scene;
    float miss = length(hole.xyz - ray * along) / hole.w;
    vec3 n = normalize(holeN.xyz + vec3(0.0, 1e-5, 0.0));
    float facing = dot(ray, n);
    float disk = 99.0;
    if (abs(facing) > 1e-4) {
        float t = dot(hole.xyz, n) / facing;
        if (t > 0.0) disk = length(ray * t - hole.xyz) / hole.w;
    }
    float ring = exp(-pow((disk - 2.4) * 1.2, 2.0)) * holeN.w;
    vec3 color = scene * smoothstep(1.0, 1.8, miss) + vec3(1.0, 0.62, 0.28) * ring
        + vec3(0.6, 0.4, 1.0) * exp(-miss) * 0.2 * holeN.w;
    return miss < 1.0 ? vec3(0.0) : color;
}
uniform sampler2D EchoSampler;
uniform vec4 V0;      // seconds, grain seed, grain, tracking
uniform vec4 V1;      // jitter x, jitter y, tracking band, tracking noise
uniform vec4 V2;      // stickiness, glitch, gaze at the hole, -
uniform vec3 HoleDir;

float noise(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// The tape look: jitter, tracking lines, colour bleed, glitch and the echo of the last frames.
void main() {
    vec2 uv = texCoord + V1.xy * 0.05;
    float line = floor(uv.y * OutSize.y / 2.0);
    float band = smoothstep(0.0, 0.02, abs(fract(uv.y - V0.x * 0.07) - V1.z) - 0.02);
    uv.x += (noise(vec2(line, floor(V0.x * 24.0))) - 0.5) * 0.01 * (V0.w + V2.y * 4.0) * (1.0 - band);
    float shift = 0.002 + 0.006 * V2.y + 0.002 * V2.z;
    vec3 color = vec3(texture(DiffuseSampler, uv + vec2(shift, 0.0)).r,
                      texture(DiffuseSampler, uv).g,
                      texture(DiffuseSampler, uv - vec2(shift, 0.0)).b);
    color = mix(color, texture(EchoSampler, texCoord).rgb, clamp(V2.x * 0.6, 0.0, 0.8));
    color += (noise(uv * OutSize + V0.x) - 0.5) * V0.z * 0.12 + V1.w * 0.05 * (1.0 - band);
    fragColor = vec4(color, 1.0);
}
