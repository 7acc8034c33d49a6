/*
 * Serializes a product-options record into a byte array and back, and reads or writes that array
 * as the single value of the directory attribute "sasNMASProductOptions". The layout is three
 * 32-bit little-endian integers (version, install date, flag count) followed by the flag bytes.
 * Both constructors set the fields and then call encodeProductOptions, so encodedOptions matches
 * the fields from the start. readPO replaces encodedOptions and decodes it back into the fields,
 * while writePO stores whatever encodedOptions currently holds. Failures from the namespace layer
 * are turned into a false return rather than thrown.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.HexValue;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Enumeration;

public class NMASPO {

  private byte[] encodedOptions;

  private int version;
  private int installDate;
  private int flagsLength;
  private byte[] flags;

  public NMASPO() {
    // With the default version the encoded header starts 00 00 01 00, because the low byte comes
    // first.
    version = 0x10000;
    installDate = 0;
    flagsLength = 0;
    flags = null;
    encodeProductOptions();
  }

  /**
   * flags must not be null, since its length is read directly. The array is kept by reference, but
   * encodedOptions is built here and does not follow later changes to it.
   */
  public NMASPO(int version, int installDate, byte[] flags) {
    this.version = version;
    this.installDate = installDate;
    this.flagsLength = flags.length;
    this.flags = flags;
    encodeProductOptions();
  }

  public int getDate() {
    return installDate;
  }

  /**
   * Returns the held array itself, which is null after the no-argument constructor.
   */
  public byte[] getFlags() {
    return flags;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Returns false only when the details lookup fails or the object has no such attribute. Only the
   * first value is decoded, and any further values are ignored.
   */
  public boolean readPO(NDSNamespace ns, ObjectEntry objectEntry) {
    NDSObjectAttribute attr = null;

    NSObject nsObj;
    try {
      nsObj = ns.getDetails(objectEntry);
    }
    catch (SPIException e) {
      return false;
    }

    attr = (NDSObjectAttribute) nsObj.getAttribute("sasNMASProductOptions");
    if (attr == null) {
      return false;
    }

    Enumeration attrEnum = attr.getValueComponents();
    if (attrEnum.hasMoreElements()) {
      encodedOptions = ((HexValue)attrEnum.nextElement()).getValue();
    }
    else {
      // An attribute with no values still counts as success, and the fields keep what they held
      // before.
      return true;
    }

    decodeProductOptions();
    return true;
  }

  /**
   * Writes encodedOptions as it was left by the constructor or by the last readPO. The fields are
   * not re-encoded here.
   */
  public boolean writePO(NDSNamespace ns, ObjectEntry objectEntry) {

    NSObject nsObj;
    try {
      nsObj = ns.getDetails(objectEntry);
    }
    catch (SPIException e) {
      return false;
    }

    NDSObjectAttribute attr = (NDSObjectAttribute) nsObj.getAttribute("sasNMASProductOptions");
    if (attr == null) {
      NDSAttributeDefinition attrDef = null;

      try {
        // When the object has no value yet, a new attribute is built from the schema definition
        // for this object.
        attrDef = (NDSAttributeDefinition) ns.getAttributeDefinition(objectEntry, "sasNMASProductOptions");
        attr= new NDSObjectAttribute(attrDef);
      }
      catch (NamespaceException e) {
        return false;
      }
      catch (SPIException e) {
        return false;
      }
    }
    else {
    	// Existing values are removed so that the attribute ends up holding exactly the one value
    	// added below.
    	attr.removeAllComponents();
    }

    try {
      attr.addComponent(NDSSyntax.SYN_OCTET_STRING.createValueComponent(this.encodedOptions));
      ns.setAttribute(objectEntry, attr);
    }
    catch (NamespaceException e) {
      return false;
    }
    catch(SPIException e) {
      return false;
    }
    catch(ComponentCreationException e) {
      return false;
    }
    return true;
  }

  /**
   * Expects encodedOptions to hold at least twelve bytes plus the flag count read from bytes 8 to
   * 11. Each integer is rebuilt low byte first, so bytes 00 00 01 00 give 0x10000.
   */
  private void decodeProductOptions() {
    this.version = (SSUtil.unsignedByteValue(this.encodedOptions[0]) << 0) +
                   (SSUtil.unsignedByteValue(this.encodedOptions[1]) << 8) +
                   (SSUtil.unsignedByteValue(this.encodedOptions[2]) << 16) +
                   (SSUtil.unsignedByteValue(this.encodedOptions[3]) << 24);

    this.installDate = (SSUtil.unsignedByteValue(this.encodedOptions[4]) << 0) +
                       (SSUtil.unsignedByteValue(this.encodedOptions[5]) << 8) +
                       (SSUtil.unsignedByteValue(this.encodedOptions[6]) << 16) +
                       (SSUtil.unsignedByteValue(this.encodedOptions[7]) << 24);

    this.flagsLength = (SSUtil.unsignedByteValue(this.encodedOptions[8]) << 0) +
                       (SSUtil.unsignedByteValue(this.encodedOptions[9]) << 8) +
                       (SSUtil.unsignedByteValue(this.encodedOptions[10]) << 16) +
                       (SSUtil.unsignedByteValue(this.encodedOptions[11]) << 24);

    this.flags = new byte[this.flagsLength];
    for (int i = 0; i < this.flagsLength ; i++) {
      this.flags[i] = this.encodedOptions[12 + i];
    }

  }

  /**
   * The buffer is twelve header bytes plus the flags, so three flags give fifteen bytes.
   */
  private void encodeProductOptions() {
    this.encodedOptions = new byte[12 + this.flagsLength];
    this.encodedOptions[0] = (byte) ((this.version & 0x000000FF) >> 0);
    this.encodedOptions[1] = (byte) ((this.version & 0x0000FF00) >> 8);
    this.encodedOptions[2] = (byte) ((this.version & 0x00FF0000) >> 16);
    // Masking with 0xFF000000 can yield a negative int, and >> then sign-extends it. The byte cast
    // keeps only the low eight bits, which are still the intended top byte.
    this.encodedOptions[3] = (byte) ((this.version & 0xFF000000) >> 24);

    this.encodedOptions[4] = (byte) ((this.installDate & 0x000000FF) >> 0);
    this.encodedOptions[5] = (byte) ((this.installDate & 0x0000FF00) >> 8);
    this.encodedOptions[6] = (byte) ((this.installDate & 0x00FF0000) >> 16);
    this.encodedOptions[7] = (byte) ((this.installDate & 0xFF000000) >> 24);

    this.encodedOptions[8] = (byte) ((this.flagsLength & 0x000000FF) >> 0);
    this.encodedOptions[9] = (byte) ((this.flagsLength & 0x0000FF00) >> 8);
    this.encodedOptions[10] = (byte) ((this.flagsLength & 0x00FF0000) >> 16);
    this.encodedOptions[11] = (byte) ((this.flagsLength & 0xFF000000) >> 24);

    // The loop is skipped when flagsLength is 0, so a null flags array is never read.
    for (int i=0; i < this.flagsLength; i++) {
      this.encodedOptions[12+i] = this.flags[i];
    }
  }
}
