/*
 * Plain holder for update data: a version number, description, a URL and a list of deactivated
 * versions, all printed by toString.
 */
package wang.eyin.tools.bean;

import java.util.Arrays;

public class UpdateInfo {

    public int version;
    public String description;
    public String url;
    public int[] deactivateVersions;

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "version=" + version +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", deactivateVersions=" + Arrays.toString(deactivateVersions) +
                '}';
    }
}
