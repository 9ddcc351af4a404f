<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<jsp:useBean id="auditForm" scope="request" class="jp.quadevex.gnp.audit.struts.form.AuditForm"/>
<html>
<head><title>Audit</title></head>
<body>
<h1>Audit</h1>
<html:form action="/Prorate">
<h2>Ticket</h2>
<table>
<tr><td>ticketNumber</td><td><html:text property="ticketNumber"/></td></tr>
<tr><td>couponNumber</td><td><html:text property="couponNumber"/></td></tr>
<tr><td>ownAirwayId</td><td><html:text property="ownAirwayId"/></td></tr>
<tr><td>airwayNumber</td><td><html:text property="airwayNumber"/></td></tr>
<tr><td>inwardNumber</td><td><html:text property="inwardNumber"/></td></tr>
<tr><td>endorsement</td><td><html:text property="endorsement"/></td></tr>
<tr><td>issueDate</td><td><html:text property="issueDate"/></td></tr>
<tr><td>issuePlace</td><td><html:text property="issuePlace"/></td></tr>
<tr><td>invoiceMonth</td><td><html:text property="invoiceMonth"/></td></tr>
<tr><td>origin</td><td><html:text property="origin"/></td></tr>
<tr><td>destination</td><td><html:text property="destination"/></td></tr>
<tr><td>tourCode</td><td><html:text property="tourCode"/></td></tr>
<tr><td>agentCode</td><td><html:text property="agentCode"/></td></tr>
<tr><td>fareCalculation</td><td><html:textarea property="fareCalculation" cols="60" rows="3"/></td></tr>
</table>
<h2>Fares, adjustments and commission</h2>
<table>
<tr><td>currency</td><td><html:text property="currency"/></td></tr>
<tr><td>ticketFare</td><td><html:text property="ticketFare"/></td></tr>
<tr><td>salesCurrency</td><td><html:text property="salesCurrency"/></td></tr>
<tr><td>salesFare</td><td><html:text property="salesFare"/></td></tr>
<tr><td>totalNuc</td><td><html:text property="totalNuc"/></td></tr>
<tr><td>lessAmt</td><td><html:text property="lessAmt"/></td></tr>
<tr><td>stopOverCharge</td><td><html:text property="stopOverCharge"/></td></tr>
<tr><td>plusAdjustment</td><td><html:text property="plusAdjustment"/></td></tr>
<tr><td>lessAdjustment</td><td><html:text property="lessAdjustment"/></td></tr>
<tr><td>commissionCurrency</td><td><html:text property="commissionCurrency"/></td></tr>
<tr><td>commissionRate</td><td><html:text property="commissionRate"/></td></tr>
<tr><td>commissionAmt</td><td><html:text property="commissionAmt"/></td></tr>
</table>
<h2>Taxes</h2>
<table>
<tr><th></th><th>taxType</th><th>taxAmount</th></tr>
<% for (int i = 0; i < auditForm.getNumTaxes(); i++) { %>
<tr><td><%= i + 1 %></td>
<td><html:text property='<%= "taxType[" + i + "]" %>' size="4"/></td>
<td><html:text property='<%= "taxAmount[" + i + "]" %>' size="10"/></td></tr>
<% } %>
</table>
<h2>Miscellaneous taxes</h2>
<table>
<tr><th></th><th>taxMiscType</th><th>taxMiscAmount</th></tr>
<% for (int i = 0; i < auditForm.getNumTaxMiscs(); i++) { %>
<tr><td><%= i + 1 %></td>
<td><html:text property='<%= "taxMiscType[" + i + "]" %>' size="4"/></td>
<td><html:text property='<%= "taxMiscAmount[" + i + "]" %>' size="10"/></td></tr>
<% } %>
</table>
<h2>Sectors</h2>
<% String[] columns = { "stopOver", "depCode", "destCode", "fareBasis", "carrier",
    "classOfService", "fareComponent", "flightNo", "flightDate", "classDiffPlus",
    "secureCharge", "sideTripPlus", "stopOverPlus", "tax" }; %>
<table>
<tr><th></th><% for (String column : columns) { %><th><%= column %></th><% } %></tr>
<% for (int i = 0; i < auditForm.getNumSectors(); i++) { %>
<tr><td><%= i + 1 %></td>
<% for (String column : columns) { %>
<td><html:text property='<%= column + "[" + i + "]" %>' size="8"/></td>
<% } %>
</tr>
<% } %>
</table>
<h2>Proration</h2>
<table>
<tr><td>traceLevel</td><td><html:select property="traceLevel"><html:options property="traceLevelList"/></html:select></td></tr>
<tr><td>prorateType</td><td><html:select property="prorateType"><html:options property="prorateTypeList"/></html:select></td></tr>
<tr><td>notDivideTax</td><td><html:checkbox property="notDivideTax"/></td></tr>
</table>
<html:submit value="Prorate"/>
</html:form>
</body>
</html>
