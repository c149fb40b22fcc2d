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

uniform sampler2D Atlas;
uniform vec4 Hole;
uniform vec4 HoleN;
uniform vec4 Disk;    // inner, outer, brightness, thickness
uniform vec4 Flow;
uniform vec4 Lens;
uniform vec4 Jet;
uniform vec4 W0;      // time (s), mark / consume, disk mode, warp scene
uniform vec4 W1;      // through, band, tip, corona
uniform vec4 W2;      // -, after flash (<0 before), fade, spiral radius
uniform vec2 Quality; // ultra, ray steps
uniform vec4 Sun;     // direction, shown part
uniform vec4 SunK;    // corona, eclipse, glow, near
uniform vec4 Sprite[16];
uniform vec4 ChunkP[20];
uniform vec4 ChunkX[20];
uniform vec4 ChunkY[20];
uniform vec4 ChunkZ[20];
uniform vec4 ChunkK[20];

// The hole over the world, the sun it eclipses and the block chunks falling into it.
void main() {
    vec3 scene = texture(DiffuseSampler, texCoord).rgb;
    vec3 ray = viewRay(texCoord);
    float dist = sceneDistance(texCoord);
    float sky = step(0.9999, texture(DepthSampler, texCoord).r);
    float sun = pow(max(dot(ray, normalize(Sun.xyz + vec3(1e-5))), 0.0), 400.0) * Sun.w * sky;
    scene += vec3(1.0, 0.9, 0.7) * (sun + SunK.x * 0.2 * sky) * (1.0 - SunK.y);
    scene = mix(scene, scene * 0.4, W1.x * 0.5);
    scene += vec3(0.55, 0.35, 1.0) * W1.y * 0.1 + vec3(1.0, 0.7, 0.4) * W1.z * 0.05;
    vec4 hole = vec4(Hole.xyz, Hole.w * (1.0 + 0.1 * Lens.y));
    vec3 color = holeOver(scene, ray, dist, hole, vec4(HoleN.xyz, HoleN.w + Disk.z * 0.2));
    int steps = int(min(Quality.y, 128.0)) / 8;
    for (int i = 0; i < 20; i++) {
        vec3 p = ChunkP[i].xyz;
        float along = dot(p, ray);
        if (ChunkP[i].w <= 0.0 || along <= 0.0 || along > dist || i >= steps + 4) continue;
        vec3 off = p - ray * along;
        vec3 local = vec3(dot(off, ChunkX[i].xyz) / ChunkX[i].w, dot(off, ChunkY[i].xyz) / ChunkY[i].w, dot(off, ChunkZ[i].xyz) / ChunkZ[i].w);
        if (max(abs(local.x), max(abs(local.y), abs(local.z))) > 0.5) continue;
        vec4 rect = Sprite[int(ChunkK[i].x) % 16];
        vec3 block = texture(Atlas, mix(rect.xy, rect.zw, local.xz + 0.5)).rgb;
        color = mix(color, block * (1.0 - 0.7 * ChunkK[i].y), ChunkP[i].w);
    }
    float flash = W2.y >= 0.0 ? exp(-W2.y * 3.0) * (1.0 - W2.z) : 0.0;
    fragColor = vec4(color + flash, 1.0);
}
