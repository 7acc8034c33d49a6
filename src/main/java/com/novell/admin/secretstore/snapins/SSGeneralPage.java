/*
 * Shows and edits three server policy attributes of the page's directory object (cache refresh
 * interval, disable master passwords, enable read timestamps) through one SSSServerPolicies built
 * from that object. readData fills the controls from the policy and then attaches this page as key
 * and item listener. The listeners set per-control Changed flags and mark the property book
 * modified. saveData checks the interval, stages only the changed values, writes them with a
 * single update() call and detaches the listeners on success. readData, saveData and checkModify
 * use controls created in buildSetupDataPanel, so layoutControls must have run before them.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.AdminError;
import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.Rights;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSPropertyRights;
import com.novell.admin.secretstore.SSSServerPolicies;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.widgets.NTitledPanel;
import com.novell.application.console.widgets.NVerticalFlowLayout;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The SSGeneralPage class represents the server options page of the SecretStore snapin.
 */
final public class SSGeneralPage extends AdminPage implements 
	                 ItemListener, KeyListener {

	/**
	 * The one policy object that both readData and saveData use; setters only stage values until
	 * update() writes them.
	 */
	protected SSSServerPolicies ssPolicy;

   protected JTextField cacheRefreshTxf;
	protected JLabel cacheRefreshJL;
	/**
	 * Each Changed flag is set by a listener and cleared only after ssPolicy.update() has stored
	 * its value.
	 */
	protected boolean cacheRefreshChanged;
	
	protected boolean masterPasswordCBChanged;
	protected JCheckBox masterPasswordCB;
	
	protected boolean updateTimeStampCBChanged;
	protected JCheckBox updateTimeStampCB;
	
	/**
	 * Effective rights in the same order as getHandledAttributeNames(); stays null until
	 * checkRights runs, and checkModify reads only element 0.
	 */
	protected Rights[] rights;

	/**
	 * Sets up the layout details for the SSGeneralPage objects.
	 * @param srcObj The NSObject that this page displays.
	 * @param pageSnapin An AdminPageSnapin that contains this page and will be
	 * 		responsible for saving the pages data.
	 * @param initInfo An InitSnapinInfo structure required both here and possibly during
	 * 		the lifetime of the page.
	 */
	public SSGeneralPage( InitSnapinInfo initInfo, AdminPageSnapin pageSnapin, NSObject srcObj ) {
		super( initInfo, pageSnapin, srcObj );
		// Plain add() on a BorderLayout puts a component in CENTER, which is where layoutControls
		// places gridPanel.
		this.setLayout( new BorderLayout( 5, 0 ) );
		
		/*
		 * Read the snapin Policies
		 */
		ssPolicy = new SSSServerPolicies( nsObj );
	}

	public void setActive(boolean makeActive) {
		// Set the read flag before handing over to AdminPage.setActive().
		read = true;
		super.setActive(makeActive);
	}

   //------------------------------------------------------------
	// AdminPage Methods and functions
	//------------------------------------------------------------   
   /** 
   * The attributes handled by this page.
   * @return array of the page's handled attribute names
   * @see com.novell.admin.common.ui.AdminPage#getHandledAttributeNames()
   */
   public String[] getHandledAttributeNames() {
   	// Keep sssCacheRefreshInterval first: checkRights passes this array, and checkModify decides
   	// from rights[0] alone. A new array is returned on each call.
   	String[] att = {
   		"sssCacheRefreshInterval",
   		"sssDisableMasterPasswords",
   		"sssEnableReadTimestamps"
   	};
   	return att;
   }
	
	//------------------------------------------------------------
	// ItemListener Methods and functions
	//------------------------------------------------------------
	   public void itemStateChanged(ItemEvent event) {
		  Object itemSource = event.getSource();

         // Sources are compared by identity; only the two check boxes register item listeners, so
         // at most one flag is set per event.
         if( itemSource == updateTimeStampCB )
				updateTimeStampCBChanged = true;

         if( itemSource == masterPasswordCB )
				masterPasswordCBChanged = true;

		  // Runs for every item event, including one that toggles a box back to its loaded state.
		  propertyBook.setModified(true, pageSnapin);
		}
	   
	//------------------------------------------------------------
	// KeyListener Methods and functions
	//------------------------------------------------------------
	public void keyPressed(KeyEvent event) {
		// Any key sets the flag, including arrows or Tab that leave the text unchanged; saveData
		// checks the real value. A single keystroke can fire all three handlers, so setModified
		// may run up to three times.
		cacheRefreshChanged = true;
		propertyBook.setModified(true, pageSnapin);
	}
	
   public void keyReleased(KeyEvent event) {
		cacheRefreshChanged = true;
		propertyBook.setModified(true, pageSnapin);
   }
   
   public void keyTyped(KeyEvent event) {
		cacheRefreshChanged = true;
		propertyBook.setModified(true, pageSnapin);
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.novell.application.console.snapin.util.NPage#killActive()
    */ 
   public boolean killActive() {
      return super.killActive();
   }

	/*
    * (non-Javadoc)
    * 
    * @see com.novell.admin.common.ui.AdminPage#saveData()
    */ 
   public boolean saveData() {
		// success controls the return value and whether listeners are removed; change records
		// whether anything was staged for update().
		boolean success = true;
		boolean change = false;
		boolean cacheRefreshIntervalChanged = false;
		
      try {
    	  // Validate the Cache Refresh text field and set the Refresh Interval
		  if( cacheRefreshChanged ) {
		  	 int newCacheRefreshInterval = 0;
		  	 try {
	          	// An empty or non-numeric field throws NumberFormatException, which is swallowed
	          	// and counts as invalid. The range is inclusive: "30" and "1440" pass, "29",
	          	// "1441" and "abc" are rejected.
	          	newCacheRefreshInterval = Integer.parseInt( cacheRefreshTxf.getText() );
	          	if( ( newCacheRefreshInterval >= 30 ) &&
	          		   ( newCacheRefreshInterval <= 1440 ) )
          			cacheRefreshIntervalChanged = true;
		  	 }
		  	 catch( NumberFormatException nfex) {
		  	 }
		  	 
             if( cacheRefreshIntervalChanged ) {
                 // Only staged here; nothing reaches the directory until ssPolicy.update() below.
                 ssPolicy.setCacheLife( newCacheRefreshInterval );
			 	 change = true;
             }
             else {
				 // The rejected value is dropped while cacheRefreshChanged stays true, and the
				 // save fails so the page stays open. The check boxes are still applied. The next
				 // save parses "" and rejects it again unless the field is edited.
				 cacheRefreshTxf.setText("");
				 cacheRefreshIntervalChanged = false;
				 Toolkit.getDefaultToolkit().beep();
				 success = false;
             }
		  }

		  // Apply the read timestamps check box
		  if( updateTimeStampCBChanged ) {
			 // Writes the current state even if the box was toggled back to its original value.
			 ssPolicy.setEnableReadTimeStampsFlag( updateTimeStampCB.isSelected() );
			 change = true;
		  }
		  
		  // Apply the Disable Master Password check box
		  if( masterPasswordCBChanged ) {
			 ssPolicy.setDisableMasterPasswordsFlag( masterPasswordCB.isSelected() );
			 change = true;
		  }
		  
		  /*
          * write the changed server policies back to nsObj.
          */
          if( change ) {
          	// Reached only when at least one value was staged; if it throws, control jumps to the
          	// catches below and every Changed flag stays set.
          	ssPolicy.update();
          	// Cleared once stored, so a save that failed is tried again.
          	if( cacheRefreshIntervalChanged )
          		cacheRefreshChanged = false;
          	updateTimeStampCBChanged = false;
          	masterPasswordCBChanged = false;
          }

      }
      catch( SPIException spiex ) {

         // A read or write error is shown to the user; success becomes false, so the listeners
         // stay attached and the page can be saved again.
         NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(shell, spiex, SSUtil.getString("ERROR_WRITING_KEY"));
         msgBox.setVisible(true);
		 fixFocus();

         success = false;
      }
      catch( SnapinVetoException vex ) {
         NMsgBox msgBox = new NMsgBox(parentFrame, SSUtil.getString("ERROR_TITLE"), SSUtil.getString("CHANGES_VETOED_KEY"), 3);
         msgBox.setVisible(true);
 		 fixFocus();

         success = false;
      }
      catch( NamespaceException nsex ) {
      	// Constants are matched by identity; the name is only printed to standard output before
      	// the stack trace and the AdminError below.
      	if( nsex == NamespaceException.ATTRIBUTE_NOT_DEFINED )
          	System.out.println("NamespaceException: ATTRIBUTE_NOT_DEFINED");
      	else if( nsex == NamespaceException.ATTRIBUTE_NOT_VALUED )
          	System.out.println("NamespaceException: ATTRIBUTE_NOT_VALUED");
      	else if( nsex == NamespaceException.ATTRIBUTE_IN_USE )
          	System.out.println("NamespaceException: ATTRIBUTE_IN_USE");
      	else if( nsex == NamespaceException.CLASS_NOT_DEFINED )
          	System.out.println("NamespaceException: CLASS_NOT_DEFINED");
      	else if( nsex == NamespaceException.CLASS_IN_USE )
          	System.out.println("NamespaceException: CLASS_IN_USE");
      	else if( nsex == NamespaceException.DUPLICATE_ATTRIBUTE )
          	System.out.println("NamespaceException: DUPLICATE_ATTRIBUTE");
      	else if( nsex == NamespaceException.INVALID_ATTRIBUTE )
          	System.out.println("NamespaceException: INVALID_ATTRIBUTE");
      	else if( nsex == NamespaceException.MANDATORY_ATTRIBUTE )
          	System.out.println("NamespaceException: MANDATORY_ATTRIBUTE");
      	else if( nsex == NamespaceException.MISSING_MANDATORY_ATTRIBUTE )
          	System.out.println("NamespaceException: MISSING_MANDATORY_ATTRIBUTE");
      	else if( nsex == NamespaceException.MISSING_NAMING_ATTRIBUTE )
          	System.out.println("NamespaceException: MISSING_NAMING_ATTRIBUTE");
      	else if( nsex == NamespaceException.MISSING_OBJECT_CLASS_ATTRIBUTE )
          	System.out.println("NamespaceException: MISSING_OBJECT_CLASS_ATTRIBUTE");
      	else if( nsex == NamespaceException.NOT_AUXILIARY_CLASS )
          	System.out.println("NamespaceException: NOT_AUXILIARY_CLASS");
      	else if( nsex == NamespaceException.BAD_CONTAINMENT )
          	System.out.println("NamespaceException: BAD_CONTAINMENT");
      	else if( nsex == NamespaceException.OBJECTTYPE_NOT_VALID )
          	System.out.println("NamespaceException: OBJECTTYPE_NOT_VALID");
      	else if( nsex == NamespaceException.HIDDEN_ATTRIBUTE )
          	System.out.println("NamespaceException: HIDDEN_ATTRIBUTE");
      	else if( nsex == NamespaceException.READONLY_ATTRIBUTE )
          	System.out.println("NamespaceException: READONLY_ATTRIBUTE");
      	else if( nsex == NamespaceException.WRONG_SYNTAX )
          	System.out.println("NamespaceException: WRONG_SYNTAX");
      	else if( nsex == NamespaceException.SINGLE_VALUED_ATTRIBUTE )
          	System.out.println("NamespaceException: SINGLE_VALUED_ATTRIBUTE");
      	else if( nsex == NamespaceException.VALUE_NOT_WITHIN_BOUNDS )
          	System.out.println("NamespaceException: VALUE_NOT_WITHIN_BOUNDS");
      	else if( nsex == NamespaceException.DUPLICATE_VALUE )
          	System.out.println("NamespaceException: DUPLICATE_VALUE");
      	else if( nsex == NamespaceException.VALUE_NOT_FOUND )
          	System.out.println("NamespaceException: VALUE_NOT_FOUND");
      	else if( nsex == NamespaceException.MODIFYING_MANDATORY_ATTRIBUTES_NOT_ALLOWED )
          	System.out.println("NamespaceException: MODIFYING_MANDATORY_ATTRIBUTES_NOT_ALLOWED");
      	else if( nsex == NamespaceException.MODIFY_CLASS_FLAGS_NOT_ALLOWED )
          	System.out.println("NamespaceException: MODIFY_CLASS_FLAGS_NOT_ALLOWED");
      	else if( nsex == NamespaceException.INVALID_NAME )
          	System.out.println("NamespaceException: INVALID_NAME");
      	else if( nsex == NamespaceException.INVALID_OBJECT_TYPE )
          	System.out.println("NamespaceException: INVALID_OBJECT_TYPE");
		
		nsex.printStackTrace();
		// AdminError escapes a method with no throws clause, so it is unchecked; removeListeners
		// is skipped on this path.
		throw new AdminError(0, this.getClass().getName() );
      }
      catch( ComponentCreationException ccex ) {
		  // Component creation failures use error code 1, namespace failures code 0.
		  throw new AdminError(1, this.getClass().getName() );
      }
      
      // Runs only after a successful save; after a failed one the page keeps taking edits. Until
      // readData adds the listeners again, edits no longer mark the page modified.
      if( success )
         removeListeners();
      return success;
   }
   

   /**
    * Check for the necessary rights to modify the attributes handled by this page.
	*/
   protected void checkRights() throws SPIException {
     	ObjectEntry obj = nsObj.getObjectEntry();
     	NDSNamespace ns = (NDSNamespace) obj.getObjectType().getNamespace();
     	// The cast requires the NDS namespace to also implement AuthenticationNamespace; otherwise
     	// a ClassCastException is thrown.
     	AuthenticationNamespace aNS = (AuthenticationNamespace) ns;

        // Rights are those of the identity authenticated to the tree holding obj, not those of the
        // edited object.
        ObjectEntry userEntry = aNS.getAuthenticatedIdentity( obj );

        // One Rights entry per handled attribute, in the same order as the name array.
        rights = ns.getPropertyEffectiveRights(obj, userEntry, getHandledAttributeNames());
   }
  
  	/**
 	* Layout the controls for the page.
 	*/
   protected void layoutControls()
   {
 	   JPanel gridPanel = new JPanel(new NVerticalFlowLayout(true, 5));

       gridPanel.add(buildSetupDataPanel());
	   
	   this.add(gridPanel);
	   
	   // Gives the check boxes component names so test tools can find them.
	   testingAutomation();
	   
	   // Must follow buildSetupDataPanel, because it disables those controls; with rights still
	   // null it changes nothing.
	   checkModify();
   }
   
   
	//------------------------------------------------------------
	// ADDITIONAL Methods and functions
	//------------------------------------------------------------  

	/**
    * Read the Attributes and set the controls on the GUI.
    */ 
   protected void readData() {

	   try {
		  // If any of the three reads throws, the remaining controls keep their earlier values
		  // (initially "60" and unchecked).
		  cacheRefreshTxf.setText( String.valueOf( ssPolicy.getCacheLife() ) );
		  updateTimeStampCB.setSelected( ssPolicy.getEnableReadTimeStampsFlag() );
		  masterPasswordCB.setSelected( ssPolicy.getDisableMasterPasswordsFlag() );	  
	   }
	   catch( SPIException spiex ) {
        NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(shell, spiex, SSUtil.getString("ERROR_READING_KEY"));
        msgBox.setVisible(true);
		fixFocus();
	   }
	   // Added after the values are set, because setSelected fires item events on a state change
	   // and those would otherwise mark the page modified on load. Listeners are attached even
	   // when the read failed.
	   addListeners();
   }
  
   private void addListeners() {
       cacheRefreshTxf.addKeyListener( this );
       updateTimeStampCB.addItemListener( this );
       masterPasswordCB.addItemListener( this );
   }
  
   private NTitledPanel buildSetupDataPanel() {
      NTitledPanel resultPanel = new NTitledPanel( SSUtil.getString("SS_SERVER_OPTIONS"), new GridBagLayout() );

      /*
       * Initialize Controls
       */
	   cacheRefreshJL = new JLabel();
	   cacheRefreshJL.setText( SSUtil.getString("SS_CACHE_REFRESH") );
	   // "60" is a placeholder shown until readData replaces it; 20 is the column width.
	   cacheRefreshTxf = new JTextField("60", 20);
	   NConeFactory.makeRelation( cacheRefreshJL, cacheRefreshTxf);
	   Loc.setText( cacheRefreshJL, cacheRefreshTxf, SSUtil.getString("SS_CACHE_REFRESH"));
	    
	   updateTimeStampCB = new JCheckBox();
	   NConeFactory.novellJCheckBox( updateTimeStampCB, 
			                          SSUtil.getString("SS_SERVER_OPTIONS")+Loc.removeHotChar( SSUtil.getString("UPDATE_TIMESTAMP")),
									  "");
	   Loc.setText( updateTimeStampCB, SSUtil.getString("UPDATE_TIMESTAMP"));

	   
	   masterPasswordCB = new JCheckBox();
	   NConeFactory.novellJCheckBox( masterPasswordCB, 
			                          SSUtil.getString("SS_SERVER_OPTIONS")+Loc.removeHotChar( SSUtil.getString("SS_DISABLE_MASTER_PASSWORD")),
									  "");
	   Loc.setText( masterPasswordCB, SSUtil.getString("SS_DISABLE_MASTER_PASSWORD"));

      
      
      
      // Establish Insets for padding
      Insets labelInsets   = new Insets( 6, 6, 3, 6 );

      // Construct and establish the gridBagConstraint object
      GridBagConstraints   gridBagConstraints = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                         labelInsets, 0, 0 );

	   // GridBagLayout copies the constraints on each add, so one object is reused and changed
	   // between rows. Row 0 holds label and field; rows 1 and 2 hold the check boxes spanning
	   // both columns.
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 0;
	   resultPanel.add( cacheRefreshJL, gridBagConstraints );
	   
	   gridBagConstraints.gridx = 1;
	   resultPanel.add( cacheRefreshTxf, gridBagConstraints );
	   
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 1;
	   gridBagConstraints.gridwidth = 2;
       // Top and bottom padding: 6 above the first row, 3 between rows, 6 below the last row.
       gridBagConstraints.insets = new Insets( 3, 6, 3, 6 );
       gridBagConstraints.anchor = GridBagConstraints.CENTER;
	   resultPanel.add( updateTimeStampCB, gridBagConstraints );
	   
	   gridBagConstraints.gridy = 2;
	   gridBagConstraints.insets = new Insets( 3, 6, 6, 6 );
	   resultPanel.add( masterPasswordCB, gridBagConstraints );
	   
	   return resultPanel;
   }
   
   private void checkModify() {
	   // Only the cache refresh interval's right is tested; if it denies modify, all four controls
	   // are disabled together.
	   if( (rights != null ) &&
		   (rights[0] != null) &&
		   !((NDSPropertyRights) rights[0]).canModify() ) {
		   cacheRefreshJL.setEnabled( false );
		   cacheRefreshTxf.setEnabled( false );
		   updateTimeStampCB.setEnabled( false );
		   masterPasswordCB.setEnabled( false );
	   }
   }
   
   /**
    * Mirrors addListeners, so after a save, edits no longer set Changed flags.
    */
   private void removeListeners() {
       cacheRefreshTxf.removeKeyListener( this );
       updateTimeStampCB.removeItemListener( this );
       masterPasswordCB.removeItemListener( this );
   }

   private void testingAutomation() {
	   /*
	    * Testing Automation
	    */
	   updateTimeStampCB.setName( "Update timestamp"); 
	   masterPasswordCB.setName( "Master password"); 
   }
}
