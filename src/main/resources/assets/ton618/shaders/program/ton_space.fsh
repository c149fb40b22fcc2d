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
uniform sampler2D EarthDay;
uniform sampler2D EarthAux;
uniform sampler2D MoonColor;
uniform sampler2D MilkyWay;
uniform sampler2D Planets;
uniform sampler2D Rings;

// The view from space: stars, the Sun, the Earth and Moon, the planets, and the hole.
void main() {
    vec3 scene = texture(DiffuseSampler, texCoord).rgb;
    vec3 ray = spaceRay(texCoord);
    vec3 color = texture(MilkyWay, equirect(ray)).rgb * 0.6;
    vec3 toSun = normalize(-SpaceC.xyz);
    color += vec3(1.0, 0.92, 0.8) * pow(max(dot(ray, toSun), 0.0), 2000.0) * 4.0;
    for (int i = 0; i < 8; i++) {
        float hit = sphere(SpaceC.xyz, ray, PlanetP[i].xyz, PlanetP[i].w * 400.0);
        if (hit > 0.0) color = texture(Planets, vec2((float(i) + 0.5) / 8.0, 0.5)).rgb * 1.2;
        if (i == 5) {
            float ring = length(SpaceC.xyz + ray * dot(PlanetP[i].xyz - SpaceC.xyz, ray) - PlanetP[i].xyz) / (PlanetP[i].w * 400.0);
            if (ring > 1.2 && ring < 2.3) color += texture(Rings, vec2((ring - 1.2) / 1.1, 0.5)).rgb * 0.5;
        }
    }
    float moon = sphere(SpaceO.xyz, ray, Moon.xyz, Moon.w);
    if (moon > 0.0) {
        vec3 n = normalize(SpaceO.xyz + ray * moon - Moon.xyz);
        color = texture(MoonColor, equirect(n)).rgb * max(dot(n, SunL.xyz), 0.03) + pow(max(dot(ray, MoonL), 0.0), 64.0) * 0.1;
    }
    float earth = sphere(SpaceO.xyz, ray, vec3(0.0), 1.0);
    if (earth > 0.0) {
        vec3 n = normalize(SpaceO.xyz + ray * earth);
        vec3 local = vec3(dot(n, Observer[0].xyz), dot(n, Observer[1].xyz), dot(n, Observer[2].xyz));
        float day = max(dot(n, SunL.xyz), 0.0) + 0.15 * max(dot(n, SunF.xyz), 0.0) * SunF.w + 0.05 * max(dot(n, SunT), 0.0);
        vec4 aux = texture(EarthAux, equirect(local));
        color = texture(EarthDay, equirect(local)).rgb * day + aux.r * vec3(1.0, 0.8, 0.5) * (1.0 - smoothstep(0.0, 0.2, day)) + aux.g * day * 0.5;
    }
    color = holeOver(color, ray, 1e9, Hole, HoleN);
    fragColor = vec4(mix(scene, color, clamp(SpaceP.y, 0.0, 1.0)), 1.0);
}
