/*
 * Text placeholder that prints a worksheet's name field as is. It does no formatting or lookup, so
 * the text comes straight from the Worksheet object the resolver passes in.
 */
package com.daltetra.dip.docgen.flow.placeholders.worksheet;

import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.docgen.resolver.PlaceholderOutput;
import com.daltetra.dip.eda.worksheets.models.Worksheet;

public class WorksheetNamePlaceholder implements FlowPlaceholder.TextPlaceholder<Worksheet> {

  @Override
  public Class<Worksheet> getInputType() {
    return Worksheet.class;
  }

  @Override
  public PlaceholderOutput.Text resolve(FlowDocumentContext flowDocumentContext, Worksheet worksheet) throws PlaceholderExpectedException {
    return new PlaceholderOutput.Text(worksheet.name);
  }

}
