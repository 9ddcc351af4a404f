<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Prorate</title></head>
<body>
<h1>Prorate</h1>
<table>
<tr><td>ticketNumber</td><td><bean:write name="AUDIT_VIEW" property="ticketNumber"/></td></tr>
<tr><td>origin</td><td><bean:write name="AUDIT_VIEW" property="origin"/></td></tr>
<tr><td>destination</td><td><bean:write name="AUDIT_VIEW" property="destination"/></td></tr>
<tr><td>traceLevel</td><td><bean:write name="AUDIT_VIEW" property="traceLevel"/></td></tr>
<tr><td>prorateType</td><td><bean:write name="AUDIT_VIEW" property="prorateType"/></td></tr>
<tr><td>notDivideTax</td><td><bean:write name="AUDIT_VIEW" property="notDivideTax"/></td></tr>
<tr><td>totalNuc</td><td><bean:write name="PRORATE_VIEW" property="totalNuc" format="0.00"/></td></tr>
</table>
<table border="1">
<tr><th></th><th>depCode</th><th>destCode</th><th>carrier</th><th>classDiffPlus</th><th>secureCharge</th><th>sideTripPlus</th><th>stopOverPlus</th><th>share</th></tr>
<logic:iterate id="sector" name="PRORATE_VIEW" property="sectors" indexId="i">
<tr><td><%= i + 1 %></td>
<td><bean:write name="sector" property="depCode"/></td>
<td><bean:write name="sector" property="destCode"/></td>
<td><bean:write name="sector" property="carrier"/></td>
<td><bean:write name="sector" property="classDiffPlus" format="0.00"/></td>
<td><bean:write name="sector" property="secureCharge" format="0.00"/></td>
<td><bean:write name="sector" property="sideTripPlus" format="0.00"/></td>
<td><bean:write name="sector" property="stopOverPlus" format="0.00"/></td>
<td><bean:write name="sector" property="share" format="0.00"/></td></tr>
</logic:iterate>
<tr><td colspan="8">total</td><td><bean:write name="PRORATE_VIEW" property="totalShare" format="0.00"/></td></tr>
</table>
<table>
<tr><td>errorFlag</td><td><bean:write name="PRORATE_VIEW" property="errorFlag" format="0"/></td></tr>
<tr><td>errorString</td><td><bean:write name="PRORATE_VIEW" property="errorString"/></td></tr>
</table>
<p><html:link forward="Audit">Audit</html:link></p>
</body>
</html>
