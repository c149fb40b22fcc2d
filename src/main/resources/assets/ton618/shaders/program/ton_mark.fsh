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

uniform vec3 Target; // the hole centre, camera-relative
uniform vec4 P0;     // seconds, seed, lens strength, radius
uniform vec4 P1;     // pull speed, clock, warp radius, 0

// A ring marking where the hole will open, tightening as the clock runs.
void main() {
    vec4 scene = texture(DiffuseSampler, texCoord);
    vec3 centre = toScreen(Target);
    if (centre.z <= 0.0 || P0.z <= 0.0) {
        fragColor = scene;
        return;
    }
    vec2 d = (texCoord - centre.xy) * vec2(OutSize.x / OutSize.y, 1.0);
    float size = clamp(P0.w / max(length(Target), 1.0), 0.02, 0.9) * (1.0 - 0.5 * P1.y);
    float pulse = 1.0 + 0.04 * sin(P0.x * 6.0 + P0.y * 6.2832);
    float ring = exp(-pow((length(d) - size * pulse) * 120.0, 2.0));
    float warp = P1.z > 0.0 ? exp(-pow((length(d) - size * P1.z / max(P0.w, 1.0)) * 80.0, 2.0)) : 0.0;
    vec3 tint = mix(vec3(1.0, 0.6, 0.24), vec3(0.6, 0.3, 1.0), P1.y);
    vec2 pull = -normalize(d + 1e-5) * P0.z * 0.004 * P1.x * exp(-length(d) / max(size, 0.01));
    fragColor = vec4(texture(DiffuseSampler, texCoord + pull).rgb + tint * (ring + warp) * P0.z, 1.0);
}
