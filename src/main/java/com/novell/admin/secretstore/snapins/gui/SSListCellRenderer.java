/*
 * Renders list entries as labels with an icon and text. SharedSecret values get an application or
 * credential icon, chosen by their secret type, and show either their name or their string form.
 * Any other value gets a generic icon and its string form. Icons are resources located beside a
 * bundle class that is looked up by name once and cached, and two flags control whether icons and
 * names are shown.
 */
package com.novell.admin.secretstore.snapins.gui;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.security.sso.SharedSecret;

import java.awt.Component;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Class for list cell renderer
 */

public class SSListCellRenderer extends DefaultListCellRenderer {
	/**
	 * When false, no icon is applied, which leaves whatever icon the base renderer set.
	 */
	protected boolean isShowIcon = true;
	protected boolean isShowSharedSecretName = true;

	/**
	 * Loaded on first render and reused; each icon file name is resolved relative to this class's
	 * package.
	 */
	private static Class resourceBundleClass;

	/**
	 * Constructor
	 */

	public SSListCellRenderer() {
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);

		// Clears any description left from an earlier cell, since the same renderer component is
		// reused for every row.
		getAccessibleContext().setAccessibleDescription("");

		ImageIcon icon = null;

		if (value instanceof SharedSecret) {
			// Only the type SS_App gets the application icon; every other type, including null,
			// gets the credential icon.
			if ("SS_App".equals(((SharedSecret) value).getSecretType())) {
				URL resource = ((resourceBundleClass == null) ? (resourceBundleClass = SSListCellRenderer.loadClass("com.novell.admin.secretstore.snapins.resources.SSResourceBundle"))
						: resourceBundleClass).getResource("ApplicationSecret.gif");

				// A missing image leaves icon null, so the label shows text only.
				if (resource != null) {
					icon = new ImageIcon(resource);

					icon
							.setDescription(SSUtil
									.getString("SS_TABLE_CELL_RENDERER_APPLICATION_DESC"));
				}
			} else {
				URL resource = ((resourceBundleClass == null) ? (resourceBundleClass = SSListCellRenderer
						.loadClass("com.novell.admin.secretstore.snapins.resources.SSResourceBundle"))
						: resourceBundleClass)
						.getResource("CredentialSecret.gif");

				if (resource != null) {
					icon = new ImageIcon(resource);

					icon
							.setDescription(SSUtil
									.getString("SS_TABLE_CELL_RENDERER_CREDENTIAL_DESC"));
				}
			}

			if (isShowSharedSecretName) {
				// Show Shared Secret name
				label.setText(((SharedSecret) value).getName());
			} else {
				// With names turned off, the text comes from the secret's toString.
				label.setText(String.valueOf(value));
			}
		} else {
			URL resource = ((resourceBundleClass == null) ? (resourceBundleClass = SSListCellRenderer
					.loadClass("com.novell.admin.secretstore.snapins.resources.SSResourceBundle"))
					: resourceBundleClass).getResource("GenericSecret.gif");

			if (resource != null) {
				icon = new ImageIcon(resource);

				icon
						.setDescription(SSUtil
								.getString("SS_TABLE_CELL_RENDERER_GENERIC_DESC"));
			}

			label.setText(String.valueOf(value));
		}

		if (isShowIcon && (icon != null)) {
			label.setIcon(icon);
		}

		return label;
	}

	/**
	 * Setter and getter methods for the instance variables
	 */

	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}

	public boolean getShowIcon() {
		return isShowIcon;
	}

	public void setShowSharedSecretName(boolean isShowSharedSecretName) {
		this.isShowSharedSecretName = isShowSharedSecretName;
	}

	public boolean getShowSharedSecretName() {
		return isShowSharedSecretName;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an error so the lookup can sit inside an
	 * expression; a missing bundle class makes rendering fail with NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
