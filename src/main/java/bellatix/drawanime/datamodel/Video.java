/*
 * One video as the API lists it: id, page URL, title and thumbnail URL. GridActivity copies each
 * field into an intent extra when a row is tapped.
 */
package bellatix.drawanime.datamodel;

public class Video {

    /**
     * Named _id like the "_id" key that each video object carries in the server's JSON.
     */
    private String _id;
    private String url;
    private String title;
    private String thumbnail;

    public String get_Id() {
        return _id;
    }

    public void set_Id(String id) {
        _id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
