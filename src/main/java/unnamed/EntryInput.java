package unnamed;

/**
 * One point of a job's database: its group, name, E, N, H and code as entered, and its row id
 * (-1 until it is saved).
 */
public class EntryInput {
    private long id = -1;
    private String group = "";
    private String name = "";
    private String easting = "";
    private String northing = "";
    private String height = "";
    private String code = "";

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEasting() { return easting; }
    public void setEasting(String easting) { this.easting = easting; }
    public String getNorthing() { return northing; }
    public void setNorthing(String northing) { this.northing = northing; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
