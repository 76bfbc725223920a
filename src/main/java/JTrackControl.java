/*
 * Builds the controls panel for a JTrack display and wires its listeners directly into that shared
 * JTrack. The constructor lays out the start/stop, animation-speed and refresh controls.
 * addHistControls later adds a year chooser, a multi-select list of that year's storms, Add/Remove
 * buttons and a multi-select list of visible storms. The listeners change the animOn flag, the
 * animation delay through jtrack.at, and the set of storms shown. Every change to the visible list
 * rebuilds that set from nothing: removeAllStorms, then addStorm with all three storm flags for
 * each selected visible entry, then redrawMap.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

/**
 * JTrackControl class
 */
class JTrackControl extends Panel {
    /**
     * Number of visible rows in each storm List.
     */
    public static final int LIST_ITEMS = 7;
    JTrack jtrack;
    /**
     * Top of the speed scroll bar and the base the speed listener subtracts from, so a larger
     * slider value gives a shorter delay.
     */
    int maxSpeed=350;
    JTrackControl(JTrack jtrack) 
    {
        this.jtrack=jtrack;
      
/* add start/stop button */
    JButton startStop = new JButton();
    // The label names the action a click will take, so it starts out matching the current animOn
    // flag.
    if (jtrack.animOn) 
        startStop.setText("Stop ");
    else           
        startStop.setText("Start");
    startStop.addActionListener(new startStopListener(jtrack));
 /* add speed scroll bar */
    JScrollBar speedScroll = new JScrollBar(JScrollBar.HORIZONTAL, 200, 10, 50, maxSpeed);
    // The bar runs from 50 to 350 with a visible amount of 10, so getValue stays between 50 and
    // 340 and the listener's delay between 300 and 10; the listener is added after construction,
    // so the initial value of 200 sets no delay here.
    speedScroll.addAdjustmentListener(new animSpeedListener(jtrack));
	JLabel speedLabel= new JLabel("Animation Speed", JLabel.CENTER);

	// Stacks the scroll bar above its caption with a 5-pixel gap.
	Panel	speedPanel= new Panel(new BorderLayout(0,5));
    speedPanel.add("Center", speedScroll);
    speedPanel.add("South",  speedLabel);

 /* create refresh button */
    JButton refresh = new JButton("Refresh");
    // The refresh listener is given the start/stop button so that, after it halts the animation,
    // it can set the button text back to Start.
    refresh.addActionListener(new refreshListener(jtrack, this, startStop));

    // Use a FlowLayout and set its horizontal gap to 15 pixels.
    FlowLayout fl = (FlowLayout)getLayout();
    // The cast relies on Panel's default FlowLayout; setting another layout before this point
    // would make it throw ClassCastException.
    fl.setHgap(15);  
    fl.setVgap(5);  
    fl.setAlignment(FlowLayout.CENTER);
 
    // Add the items in the order desired
    add(startStop);
    add(speedPanel);
    add(refresh);
  }

  /**
   * Toggles animation on each click; the button comes from the event source rather than a stored
   * field, so the label changes on whichever button was clicked.
   */
  class startStopListener implements ActionListener {
	    JTrack jtrack;

		startStopListener(JTrack jtrack) {
	      this.jtrack = jtrack;
	    }

	    public void actionPerformed(ActionEvent e) {
          jtrack.animOn = !jtrack.animOn;
          JButton startStop=((JButton)e.getSource());
          if (jtrack.animOn)
            startStop.setText("Stop ");
          else
            startStop.setText("Start");
	    }
    }


  /**
   * Reloads the animation images behind a wait cursor, then redraws the map.
   */
  class refreshListener implements ActionListener {
       JTrack    jtrack;
       JTrackControl jtrackctrl;
       JButton startStop;

       refreshListener(JTrack jtrack, JTrackControl jtrackctrl, JButton startStop) {
        this.jtrack = jtrack;
        this.jtrackctrl = jtrackctrl;
        this.startStop = startStop;
      }

      public void actionPerformed(ActionEvent e) {

        Applet app=jtrack.applet;
        app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
        // Animation is switched off before the images are reloaded, and the start/stop label is
        // reset so it still matches the flag.
        jtrack.animOn = false;
        startStop.setText("Start");
    
        /*
         * Preload the Map images so that animation will run smooth
         */
		MediaTracker tracker = new MediaTracker(app);
        Map visMap=jtrack.getVisMap();
        // The count is zeroed before loading so it reflects only this pass; the loop below waits
        // on tracker IDs 0 through imgCnt-1, so it covers just the images loadAnimImages
        // registered under those IDs.
        visMap.imgCnt=0;
        visMap.loadAnimImages(jtrack, tracker) ; 
        for (int i=0; i<visMap.imgCnt; i++)
        { try{ tracker.waitForID(i) ;} 
          catch (Exception e1) 
          {
              // A failed or interrupted wait is only printed; the loop moves on to the next ID and
              // the refresh still completes.
              e1.printStackTrace();
          }
        };
        jtrack.showStatus(null);
        // The default cursor returns only after every wait above has returned.
        app.setCursor(Cursor.getDefaultCursor());
		jtrack.redrawMap();  //make sure stuff gets drawn
      }
    }

    /**
     * Maps the speed bar to a timer delay as maxSpeed minus the bar value: 350-200 gives 150,
     * 350-340 gives 10 for the fastest setting, and 350-50 gives 300 for the slowest.
     */
    class animSpeedListener implements AdjustmentListener  {
        JTrack jtrack;

        animSpeedListener( JTrack jtrack)  {
          this.jtrack = jtrack;
        }
        public void adjustmentValueChanged(AdjustmentEvent e) {
            JScrollBar sb=(JScrollBar)e.getAdjustable();
            int delay=maxSpeed-sb.getValue();
            this.jtrack.at.delay(delay);
          }
    } 
 //--------------------------------------------------------------------------------------------

  void addHistControls(JTrack jtrack) 
  {
     // Adds the history and visible storm controls to this panel.
     this.jtrack=jtrack;
   /* create item for former storm selection */
      Choice histChoice = new Choice();
      // Fills the year chooser in the order OrdStormYears holds the years; that vector and the
      // StormNames table keyed by year must be filled before this method runs.
      Enumeration k=jtrack.OrdStormYears.elements();
      while (k.hasMoreElements()) histChoice.add( (String)k.nextElement() );
      // Starts on the last year, which is the last element enumerated from OrdStormYears.
      histChoice.select(histChoice.getItemCount()-1);  //start with last year

    /* create multiple selection items for /forecasts non-visible items */
      List histList = new List(LIST_ITEMS);
      histList.setMultipleMode(true);
      String storeyear=histChoice.getSelectedItem();
      // Names for the chosen year are formatted with Storm.fmtName and the year; addListener
      // compares these strings with visible entries using equals, so its duplicate check depends
      // on this text matching what Storm's own fmtName gives in initVisList.
      Vector  yrnams= (Vector)jtrack.StormNames.get(storeyear);
        for (int i=0; i<yrnams.size(); i++)
          histList.add(Storm.fmtName((String)yrnams.elementAt(i),storeyear));

      // Changing the year refills histList in place, so the Add and Remove listeners that hold
      // this same List see the new year's names.
      histChoice.addItemListener(new yearsListener(jtrack, histList));
      Panel histPanel=new Panel(new BorderLayout(0,5));
      histPanel.add("North", histChoice);
      histPanel.add("Center", histList);
    /* add add/rm storm buttons */
      Button addStorm = new Button("Add");
      Button rmStorm = new Button("Remove");
      
      Panel addRmPanel=new Panel(new BorderLayout(0,10));  
      addRmPanel.add("North", addStorm);
      addRmPanel.add("South", rmStorm);
    /* create visible (initial) items forecasts */
      Label visLabel = new Label("Visible Storms", Label.CENTER);
      List visList   = new List(LIST_ITEMS);
      visList.setMultipleMode(true);
      // Any select or deselect in the visible list rebuilds the displayed storms.
      visList.addItemListener(new visListener(jtrack, visList));
     /* fill up visible list */
      initVisList(visList, jtrack.visAdvisories);
      initVisList(visList, jtrack.visCurPosn);
      initVisList(visList, jtrack.visForecasts);
      addStorm.addActionListener(new addListener(jtrack, histList, visList));
      rmStorm.addActionListener(new rmListener(jtrack, histList, visList));
      
      Panel forecastsPanel=new  Panel(new BorderLayout(0,5)); 
      forecastsPanel.add("North", visLabel);
      forecastsPanel.add("Center", visList);
	
    // Use a FlowLayout and set its horizontal gap to 15 pixels.
    FlowLayout fl = (FlowLayout)getLayout();
    fl.setHgap(15);  
    if (jtrack.useHist)
        fl.setVgap(5);  
    else
        fl.setVgap(0);  
        // Only the setVgap call belongs to the else; setAlignment runs in both cases.
        fl.setAlignment(FlowLayout.CENTER);
    // Add the items in the order desired
    add(histPanel);
    add(addRmPanel);
    add(forecastsPanel);
 }

  /**
   * Appends the formatted name of each Storm in visCat to visList unless an equal entry already
   * exists, selecting each entry it appends.
   */
  void initVisList(List visList, Vector visCat )
  {
      int j=visCat.size();
      if (j>0)
        for (int i=0; i<j; i++)
        {
            String fmtName=((Storm)(visCat.elementAt(i))).fmtName();
            int k=0, foundF=0;
            // The search stops at the first match; with no match, k ends at getItemCount(), the
            // index the add below gives the new entry. For example, three entries leave k = 3, and
            // select(3) selects the new fourth entry.
            for (k=0; k<visList.getItemCount() && foundF==0; k++)
            {
                if (visList.getItem(k).equals(fmtName)) {
                    foundF=1;
                }
            }
        if (foundF==0) {
            visList.add(fmtName);
            visList.select(k);
        }
     } //outer
  }//initVisList
  
/**------------------------------------------------------------------------------------
 *  listeners 
 */
      /* update former list when years change */
     class yearsListener implements ItemListener {
       JTrack jtrack;
       List histList;
       yearsListener(JTrack jtrack, List histList) {
         this.jtrack = jtrack;
         this.histList = histList;
       }
       /**
        * removeAll also drops any selection in histList; if StormNames has no entry for the chosen
        * year, the list stays empty.
        */
       public void itemStateChanged(ItemEvent e) {
          histList.removeAll();
          String choosenYear=(String)e.getItem();
          Vector  yrnams= (Vector)jtrack.StormNames.get(choosenYear);
          if (yrnams!=null)
          for (int i=0; i<yrnams.size(); i++)
          {  String str=(String)yrnams.elementAt(i);
             histList.add(Storm.fmtName(str, choosenYear));
          }
       }
     }

     /* add selected item to visible list */
      class addListener  implements ActionListener {
       JTrack    jtrack;
       List histList, visList;
       addListener(JTrack jtrack, List histList, List visList) {
         this.histList = histList;
         this.visList = visList;
         this.jtrack=jtrack;
       }
       /**
        * Copies each selected history name into the visible list unless an equal entry is there,
        * clears the history selection, then rebuilds the storms from the visible selection.
        */
       public void actionPerformed(ActionEvent e) 
       {
          String[] selItems=histList.getSelectedItems();
          for (int i=0; i<selItems.length; i++)
          {
            int k=0; 
            boolean foundF=false;
            for (k=0; k<visList.getItemCount() && foundF==false; k++)
            {
                if (visList.getItem(k).equals(selItems[i])) {
                    foundF=true;
                }
            }
            if (foundF==false) {
                visList.add(selItems[i]);
                // Same indexing as initVisList: after an unmatched search, k equals the old item
                // count, the new entry's index, so the added name is selected and will be drawn;
                // an existing equal entry keeps its current selection state.
                visList.select(k);
            }
          }
          // Clearing the history selection keeps a later Add from copying the same names again.
          for (int i=0; i<histList.getItemCount(); i++) histList.deselect(i);
          
          jtrack.removeAllStorms();
          String[] visItems=visList.getSelectedItems();
          for (int i=0; i<visItems.length; i++)
             jtrack.addStorm(visItems[i],
                 JTrack.STORM_FORECAST | JTrack.STORM_CURPOSN | JTrack.STORM_ADVISORY);
          
          jtrack.redrawMap();
       }
     }

      /* remove selected item from visible list */
          class rmListener  implements ActionListener {
           JTrack    jtrack;
           List histList, visList;
           rmListener(JTrack jtrack, List histList, List visList) {
             this.histList = histList;
             this.visList = visList;
             this.jtrack=jtrack;
           }
           /**
            * Removes every selected visible entry by name, then rebuilds the storms from whatever
            * is still selected.
            */
           public void actionPerformed(ActionEvent e) 
            {
               for (int i=0; i<histList.getItemCount(); i++)  
                   histList.deselect(i);
               String[] selItems=visList.getSelectedItems();
               for(int i=0; i<selItems.length; i++)  
                   visList.remove(selItems[i]); 

               // Each selected entry was just removed, so the rebuild adds storms only for entries
               // still selected, which after the removals is normally none.
               jtrack.removeAllStorms();
               String[] visItems=visList.getSelectedItems();
               for (int i=0; i<visItems.length; i++)
                   jtrack.addStorm(visItems[i],
                       JTrack.STORM_FORECAST | JTrack.STORM_CURPOSN | JTrack.STORM_ADVISORY);
               jtrack.redrawMap();
            }
        }

     /* process changes in visible list */
      class visListener implements ItemListener {
       List visList;
       JTrack jtrack;
       visListener(JTrack jtrack,  List visList) {
         this.jtrack = jtrack;
         this.visList = visList;
       }
       /**
        * Rebuilds on every item event, whether select or deselect, so the map shows exactly the
        * visible entries currently selected.
        */
       public void itemStateChanged(ItemEvent e) 
       {
           jtrack.removeAllStorms();

           String[] visItems=visList.getSelectedItems();
           for (int i=0; i<visItems.length; i++)
               jtrack.addStorm(visItems[i],
                   JTrack.STORM_FORECAST | JTrack.STORM_CURPOSN | JTrack.STORM_ADVISORY);
           jtrack.redrawMap();
       }
      }

} // JTrackControl
