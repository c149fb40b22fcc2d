/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1211.client.cinematic.Subject: who a cutscene
 * films (written from the mod's callers). Its members come from the version-neutral SubjectModel, the body: the
 * subject gives its feet, its target and the horizontal direction it faces; the eye, its right hand and framing offsets
 * follow from those.
 */
package cyou.rimuru.rimulib.mc1211.client.cinematic;

import cyou.rimuru.rimulib.common.SubjectModel;

public interface Subject extends SubjectModel {
}
