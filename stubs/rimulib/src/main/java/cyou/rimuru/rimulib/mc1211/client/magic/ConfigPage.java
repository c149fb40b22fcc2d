/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1211.client.magic.ConfigPage: a mod's config page
 * in the library's menu (written from the mod's callers). The members and the nested Section, Row, Option, Box and Note
 * types come from the version-neutral PageModel.
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.common.PageModel;

public interface ConfigPage extends PageModel {
}
