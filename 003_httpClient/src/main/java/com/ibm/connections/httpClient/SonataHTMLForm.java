package com.ibm.connections.httpClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * <p>
 * The SonataHTMLForm class is used to hold HTML form data.
 * </p>
 * 
 */
public class SonataHTMLForm implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  private String name = null;
  private String method = null;
  private String action = null;
  /**
   * Each input is a map with "type", "name" and "value" keys; since it is a set, two inputs with
   * identical attributes collapse into one entry.
   */
  private HashSet<HashMap<String, String>> inputSet = new HashSet<HashMap<String, String>>();

  /**
   * <p>
   * Gets the action of this SonataHTMLForm object.
   * <p>
   * 
   * @return The action string
   */
  public String getAction() {

    return action;
  }

  /**
   * <p>
   * Gets the input of this SonataHTMLForm object.
   * <p>
   * 
   * @return The input of this SonataHTMLForm object
   */
  public HashSet<HashMap<String, String>> getInputSet() {

    return inputSet;
  }

  /**
   * <p>
   * Gets the method of this SonataHTMLForm object.
   * <p>
   * 
   * @return The method of this SonataHTMLForm object
   */
  public String getMethod() {

    return method;
  }

  /**
   * <p>
   * Gets the name of this SonataHTMLForm object.
   * <p>
   * 
   * @return The name of this SonataHTMLForm object
   */
  public String getName() {

    return name;
  }

  /**
   * <p>
   * Sets the action of this SonataHTMLForm object.
   * <p>
   * 
   * @param action
   *          The action data structure for HTML form
   */
  public void setAction(String action) {

    this.action = action;
  }

  /**
   * <p>
   * Sets the input of this SonataHTMLForm object.
   * <p>
   * 
   * @param inputSet
   *          The HTML form input
   */
  public void setInputSet(HashSet<HashMap<String, String>> inputSet) {

    // Stores the given set by reference, without copying it.
    this.inputSet = inputSet;
  }

  /**
   * <p>
   * Sets the method of this SonataHTMLForm object.
   * <p>
   * 
   * @param method
   *          The HTML form method
   */
  public void setMethod(String method) {

    this.method = method;
  }

  /**
   * <p>
   * Sets the name of this SonataHTMLForm object.
   * <p>
   * 
   * @param name
   *          The HTML form name
   */
  public void setName(String name) {

    this.name = name;
  }

  /**
   * <p>
   * Returns the printable output of this SonataHTMLForm object.
   * <p>
   * 
   * @return The printable output of this SonataHTMLForm object
   */
  @Override
  public String toString() {

    StringBuilder output = new StringBuilder("[");
    boolean isNameAvailable = false;

    if (getName() != null && getName().length() > 0) {
      output.append("NAME=" + getName());
      isNameAvailable = true;
    }

    if (getMethod() != null && getMethod().length() > 0) {
      if (isNameAvailable) {
        // The separator is added only when a NAME came first, so output never begins with "; "
        // when the name is absent.
        output.append("; METHOD=" + getMethod());
      } else {
        output.append("METHOD=" + getMethod());
      }
    }

    if (getAction() != null && getAction().length() > 0) {
      // Unlike METHOD, ACTION always gets a leading separator, so with no name or method the
      // output starts "[; ACTION=".
      output.append("; ACTION=" + getAction());
    }

    HashSet<HashMap<String, String>> inputSet = getInputSet();

    for (HashMap<String, String> inputMap : inputSet) {
      output.append("; INPUT=");
      output.append(inputMap.toString());
    }

    output.append("]");

    return output.toString();
  }

}
