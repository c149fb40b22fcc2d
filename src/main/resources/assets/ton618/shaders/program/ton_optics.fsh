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

uniform vec4 SpaceP;     // level, strength, seed, near
uniform vec4 SpaceO;     // camera at scale 0 (Earth radii, Earth at the origin), fov
uniform vec4 SpaceC;     // camera at scale 1 (AU, Sun at the origin), frame mode
uniform vec4 SpaceG;     // camera at scale 2
uniform vec3 SpaceF;
uniform vec3 SpaceU;
uniform vec3 SpaceR;
uniform vec4 SunL;       // sunlight direction, fade
uniform vec4 SunF;       // fill light
uniform vec3 SunT;
uniform vec4 Moon;       // Moon at scale 0, radius in Earth radii
uniform vec3 MoonL;
uniform vec4 Observer[3];
uniform vec4 PlanetP[8]; // planets at scale 1, radius in AU
uniform vec4 Hole;
uniform vec4 HoleN;
uniform vec2 Quality;

// Ray of this pixel in the space frame.
vec3 spaceRay(vec2 uv) {
    float tanHalf = tan(radians(SpaceO.w) * 0.5);
    vec2 ndc = uv * 2.0 - 1.0;
    return normalize(SpaceF + SpaceR * ndc.x * tanHalf * OutSize.x / OutSize.y + SpaceU * ndc.y * tanHalf);
}

// Distance along the ray to a sphere, or -1.
float sphere(vec3 from, vec3 ray, vec3 centre, float radius) {
    vec3 oc = from - centre;
    float b = dot(oc, ray);
    float h = b * b - dot(oc, oc) + radius * radius;
    return h < 0.0 ? -1.0 : -b - sqrt(h);
}

vec2 equirect(vec3 d) {
    return vec2(atan(d.z, d.x) / 6.2831853 + 0.5, acos(clamp(d.y, -1.0, 1.0)) / 3.1415927);
}
uniform vec4 Disk;
uniform vec4 Flow;
uniform vec4 Lens;    // -, strength (-1 off), pulse, -
uniform vec4 LensK;
uniform vec4 Jet;
uniform vec4 W0;
uniform vec4 W1;
uniform vec4 W2;
uniform vec4 Sun;
uniform vec4 SunK;
uniform vec4 O0;      // hole layer, bloom, flash, seconds
uniform vec4 O1;      // seed
uniform vec4 Shock;   // wave centre (camera-relative), front (-1 off)
uniform vec4 ShockK;  // width, strength, radius, force

// Lensing around the hole, its bloom and flash, and the shock ring.
void main() {
    vec3 centre;
    if (O0.x > 0.5) {
        vec3 rel = vec3(dot(Hole.xyz, SpaceR), dot(Hole.xyz, SpaceU), dot(Hole.xyz, SpaceF));
        float tanHalf = tan(radians(SpaceO.w) * 0.5);
        centre = vec3(rel.x / (rel.z * tanHalf) * OutSize.y / OutSize.x * 0.5 + 0.5, rel.y / (rel.z * tanHalf) * 0.5 + 0.5, rel.z);
    } else {
        centre = toScreen(Hole.xyz);
    }
    vec2 uv = texCoord;
    vec2 aspect = vec2(OutSize.x / OutSize.y, 1.0);
    if (centre.z > 0.0 && Lens.y > 0.0 && Hole.w > 0.0) {
        vec2 d = (uv - centre.xy) * aspect;
        float size = Hole.w / max(length(Hole.xyz), 1.0);
        float r = max(length(d), 1e-4);
        float steps = max(Quality.y, 1.0);
        float bend = Lens.y * size * size / r * (1.0 + Lens.z * sin(O0.w * 4.0 + O1.x * 6.2832)) * min(steps / 48.0, 2.0);
        uv -= normalize(d) * min(bend, r) / aspect;
    }
    if (Shock.w >= 0.0) {
        vec3 wave = toScreen(Shock.xyz);
        vec2 d = (uv - wave.xy) * aspect;
        float front = Shock.w / max(length(Shock.xyz), 1.0);
        uv += normalize(d + 1e-5) * exp(-pow((length(d) - front) * ShockK.x, 2.0)) * ShockK.y * 0.02 / aspect;
    }
    vec3 color = texture(DiffuseSampler, uv).rgb;
    vec3 blur = (texture(DiffuseSampler, uv + oneTexel * 4.0).rgb + texture(DiffuseSampler, uv - oneTexel * 4.0).rgb) * 0.5;
    color += max(blur - 0.6, 0.0) * O0.y * 2.0 + vec3(1.0, 0.97, 0.9) * O0.z;
    fragColor = vec4(color, 1.0);
}
