/*
 * Holds the category name that GridActivity sends when it requests videos.
 */
package bellatix.drawanime.datamodel;

public class Config {

    private String category;

    public String getCategory() {
        return category;
    }
}
