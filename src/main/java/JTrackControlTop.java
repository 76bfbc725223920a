import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * at the top of JTrack is this panel, which holds the map overlay check boxes
 */
class JTrackControlTop extends Panel {
  JTrack jtrack;
  /**
   * Held as fields so the check and clear listeners can reach all three boxes. All three start
   * checked.
   */
  JCheckBox radarSites, stormCoord, hirtLoc;

  JTrackControlTop(JTrack jtrack) 
  {
     this.jtrack=jtrack;
   /* add check all & clear all to the top */
     JButton checkAll = new JButton("Check All");
     checkAll.addActionListener(new checkActionListener(this));
	 radarSites = new JCheckBox("Radar Sites", true);
	 stormCoord = new JCheckBox("Storm Coordinates", true);
     hirtLoc= new JCheckBox("HIRT Location", true);
     JButton clearAll = new JButton("Clear All");
     clearAll.addActionListener(new clearActionListener(this));
     // Use a FlowLayout and set its horizontal gap to 15 pixels.
     FlowLayout tfl = (FlowLayout)getLayout();
     // Like JTrackControl, this relies on Panel's default FlowLayout for the cast.
     tfl.setHgap(15);  
     tfl.setVgap(5);  
     tfl.setAlignment(FlowLayout.CENTER);
     // Add the items in the order desired
     add(checkAll);
     add(radarSites);
     add(stormCoord);
     add(hirtLoc);
     add(clearAll);
 }
 
class checkActionListener implements ActionListener 
{
    JTrackControlTop ctrltop;

    checkActionListener( JTrackControlTop ctrltop)  {
      this.ctrltop = ctrltop;
    }

    public void actionPerformed(ActionEvent e)  {
        // Check All and Clear All change only these three boxes; no other state is touched here.
        ctrltop.radarSites.setSelected(true);
        ctrltop.stormCoord.setSelected(true);
        ctrltop.hirtLoc.setSelected(true);
    }
}

class clearActionListener implements ActionListener 
{
    JTrackControlTop ctrltop;

    clearActionListener(JTrackControlTop ctrltop)  {
        this.ctrltop = ctrltop;
    }

    public void actionPerformed(ActionEvent e)  {
        ctrltop.radarSites.setSelected(false);
        ctrltop.stormCoord.setSelected(false);
        ctrltop.hirtLoc.setSelected(false);
    }
}

}
