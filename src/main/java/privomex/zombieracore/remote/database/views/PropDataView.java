/*
 * Carries one props table row between the database handler and the prop code, with a mutable field
 * per column and the metadata parsed into a JSON object. fromResultSet fills a new view from the
 * current row and reads only the column names it is given. A field keeps its default when its
 * column is missing from the switch or its value is NULL.
 */
package privomex.zombieracore.remote.database.views;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import privomex.zombieracore.ZombiEraCore;

public class PropDataView {

    private int id;
    private String prop;
    private double x;
    private double y;
    private double z;
    /**
     * Yaw and pitch are boxed, so they stay null when the stored column is NULL, while the other
     * coordinates default to 0.0.
     */
    private Double yaw;
    private Double pitch;
    private double xD;
    private double yD;
    private double zD;
    private String world;
    private JSONObject metadata;

    public static PropDataView fromResultSet(ResultSet resultSet, List<String> columns) throws SQLException {
        PropDataView propDataView = new PropDataView();

        for (String column : columns) {
            // The cursor must already be on a row, and a name missing from the result set makes
            // getObject throw SQLException.
            Object value = resultSet.getObject(column);
            ZombiEraCore.debugInfo(column+": "+value);
            if (value == null) continue;

            switch (column) {
                case "id":
                    // The casts unbox the driver's object, so id must come back as an Integer and
                    // the coordinate columns as Double, or a ClassCastException leaves this
                    // method.
                    propDataView.setId((int) value);
                    break;
                case "prop":
                    propDataView.setProp((String) value);
                    break;
                case "x":
                    propDataView.setX((double) value);
                    break;
                case "y":
                    propDataView.setY((double) value);
                    break;
                case "z":
                    propDataView.setZ((double) value);
                    break;
                case "yaw":
                    propDataView.setYaw((double) value);
                    break;
                case "pitch":
                    propDataView.setPitch((double) value);
                    break;
                case "xD":
                    propDataView.setxD((double) value);
                    break;
                case "yD":
                    propDataView.setyD((double) value);
                    break;
                case "zD":
                    propDataView.setzD((double) value);
                    break;
                case "world":
                    propDataView.setWorld((String) value);
                    break;
                case "metadata":
                    try {

                        JSONParser parser = new JSONParser();
                        // Text that is not valid JSON is logged and leaves metadata null. The text
                        // null parses to null, and JSON that is not an object throws
                        // ClassCastException.
                        Object parsedObject = parser.parse((String) value);
                        JSONObject jsonMetadata = (JSONObject) parsedObject;
                        propDataView.setMetadata(jsonMetadata);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                // Handle other columns as needed
            }
        }
        return propDataView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public Double getYaw() {
        return yaw;
    }

    /**
     * The setter takes a primitive, so once yaw is set it cannot be put back to null through this
     * method.
     */
    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public Double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getxD() {
        return xD;
    }

    public void setxD(double xD) {
        this.xD = xD;
    }

    public double getyD() {
        return yD;
    }

    public void setyD(double yD) {
        this.yD = yD;
    }

    public double getzD() {
        return zD;
    }

    public void setzD(double zD) {
        this.zD = zD;
    }

    public String getWorld() {
        return world;
    }

    public void setWorld(String world) {
        this.world = world;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }
}
