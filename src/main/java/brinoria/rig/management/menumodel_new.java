/*
 * Plain data holder for one menu entry: id, two display names, url and an int, all set by the
 * constructor.
 */
package brinoria.rig.management;

public class menumodel_new {
   public String id = "";
   public String mname = "";
   public String tname = "";
   public String url = "";
   int emoji;


    public menumodel_new(String id, String mname,String tname,String url,int emoji) {
        this.id = id;
        this.url = url;
        this.mname = mname;
        this.tname = tname;
        this.emoji = emoji;

    }


}
