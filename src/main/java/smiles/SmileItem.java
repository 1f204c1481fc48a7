package smiles;

/**
 * One smiley of the classic smiley grid (utils/SmileItemList): its drawable id and the text it
 * stands for.
 */
public class SmileItem {
    private final Integer resourceId;
    private final String description;

    public SmileItem(Integer resourceId, String description) {
        this.resourceId = resourceId;
        this.description = description;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getDescription() {
        return description;
    }
}
