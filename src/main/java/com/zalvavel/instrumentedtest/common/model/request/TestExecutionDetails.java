/*
 * Serializable request model describing which instrumented tests to run: package, class and method
 * filters, methods to skip, a size, a runner name, instrumentation arguments and environment
 * variables, and an attached properties object. createCopy gives a copy whose arrays and lists are
 * new, so editing them leaves the source alone, while the properties object is shared. equals,
 * hashCode and toString cover every field, treating arrays by content.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestExecutionDetails implements Serializable
{
    /**
     * The four filter arrays default to null, unlike the two lists, which start empty.
     */
    private String[] testsMethodToSkip;

    private String[] packagesNames;
    private String[] classesNames;
    private String[] methodsNames;
    private String testSize;
    /**
     * Starts empty, but the setter accepts null, which createCopy, equals and hashCode all
     * tolerate.
     */
    private List<String> instrumentationArgs = new ArrayList<>();
    private List<String> instrumentationEnvVars = new ArrayList<>();
    private String jUnitRunner;
    private IpasProperties ipasProperties;

    public TestExecutionDetails()
    {
    }

    public String[] getTestsMethodToSkip()
    {
        return testsMethodToSkip;
    }

    public void setTestsMethodToSkip(String[] testsMethodToSkip)
    {
        this.testsMethodToSkip = testsMethodToSkip;
    }

    public String[] getPackagesNames()
    {
        return packagesNames;
    }

    public void setPackagesNames(String[] packagesNames)
    {
        this.packagesNames = packagesNames;
    }

    public String[] getClassesNames()
    {
        return classesNames;
    }

    public void setClassesNames(String[] classesNames)
    {
        this.classesNames = classesNames;
    }

    public String[] getMethodsNames()
    {
        return methodsNames;
    }

    public void setMethodsNames(String[] methodsNames)
    {
        this.methodsNames = methodsNames;
    }

    public String getTestSize()
    {
        return testSize;
    }

    public void setTestSize(String testSize)
    {
        this.testSize = testSize;
    }

    public List<String> getInstrumentationArgs()
    {
        return instrumentationArgs;
    }

    public void setInstrumentationArgs(List<String> instrumentationArgs)
    {
        this.instrumentationArgs = instrumentationArgs;
    }

    public List<String> getInstrumentationEnvVars()
    {
        return instrumentationEnvVars;
    }

    public void setInstrumentationEnvVars(List<String> instrumentationEnvVars)
    {
        this.instrumentationEnvVars = instrumentationEnvVars;
    }

    public String getJUnitRunner()
    {
        return jUnitRunner;
    }

    public void setJUnitRunner(String jUnitRunner)
    {
        this.jUnitRunner = jUnitRunner;
    }

    public IpasProperties getIpasProperties() {
        return ipasProperties;
    }

    public void setIpasProperties(IpasProperties ipasProperties) {
        this.ipasProperties = ipasProperties;
    }

    /**
     * Builds a new instance and fills its private fields directly; Arrays.copyOf with the full
     * length yields a new array of the same strings, so replacing an element in the copy leaves
     * the source unchanged, and a null array stays null.
     */
    public TestExecutionDetails createCopy()
    {
        TestExecutionDetails testExecutionDetails = new TestExecutionDetails();
        testExecutionDetails.testsMethodToSkip = testsMethodToSkip != null ? Arrays.copyOf(testsMethodToSkip, testsMethodToSkip.length) : null;
        testExecutionDetails.packagesNames = packagesNames != null ? Arrays.copyOf(packagesNames, packagesNames.length) : null;
        testExecutionDetails.classesNames = classesNames != null ? Arrays.copyOf(classesNames, classesNames.length) : null;
        testExecutionDetails.methodsNames = methodsNames != null ? Arrays.copyOf(methodsNames, methodsNames.length) : null;
        testExecutionDetails.testSize = testSize;
        testExecutionDetails.jUnitRunner = jUnitRunner;
        // Passes the same reference through the getter and setter, so the properties object is
        // shared and changes to it show in both instances.
        testExecutionDetails.setIpasProperties(getIpasProperties());
        // A null source list is skipped, so the copy keeps the empty list from its field
        // initializer rather than null.
        if (instrumentationArgs != null)
        {
            testExecutionDetails.instrumentationArgs = new ArrayList<>(instrumentationArgs);
        }
        if (instrumentationEnvVars != null)
        {
            testExecutionDetails.instrumentationEnvVars = new ArrayList<>(instrumentationEnvVars);
        }
        return testExecutionDetails;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TestExecutionDetails that = (TestExecutionDetails) o;

        // Arrays.equals compares element by element and treats two null arrays as equal, so two
        // separate arrays holding "a" and "b" in that order match.
        if (!Arrays.equals(packagesNames, that.packagesNames))
        {
            return false;
        }
        if (!Arrays.equals(classesNames, that.classesNames))
        {
            return false;
        }
        if (!Arrays.equals(methodsNames, that.methodsNames))
        {
            return false;
        }
        if (!Arrays.equals(testsMethodToSkip, that.testsMethodToSkip)) {
            return false;
        }

        // Each object field uses the same null-safe pattern: both null counts as equal, exactly
        // one null as different, otherwise equals decides.
        if (testSize != null ? !testSize.equals(that.testSize) : that.testSize != null)
        {
            return false;
        }

        if (instrumentationArgs != null ? !instrumentationArgs.equals(that.instrumentationArgs) : that.instrumentationArgs != null)
        {
            return false;
        }

        if (instrumentationEnvVars != null ? !instrumentationEnvVars.equals(that.instrumentationEnvVars) : that.instrumentationEnvVars != null)
        {
            return false;
        }

        if (ipasProperties != null ? !ipasProperties.equals(that.ipasProperties) : that.ipasProperties != null)
        {
            return false;
        }
        return jUnitRunner != null ? jUnitRunner.equals(that.jUnitRunner) : that.jUnitRunner == null;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields equals compares, so equal objects get equal hashes; each step
        // multiplies the running total by 31 and adds the next field's hash, a null field adding
        // 0, so an instance with every array, string, list and the properties all null hashes to
        // 0.
        int result = Arrays.hashCode(packagesNames);
        result = 31 * result + Arrays.hashCode(testsMethodToSkip);
        result = 31 * result + Arrays.hashCode(classesNames);
        result = 31 * result + Arrays.hashCode(methodsNames);
        result = 31 * result + (testSize != null ? testSize.hashCode() : 0);
        result = 31 * result + (instrumentationArgs != null ? instrumentationArgs.hashCode() : 0);
        result = 31 * result + (instrumentationEnvVars != null ? instrumentationEnvVars.hashCode() : 0);
        result = 31 * result + (jUnitRunner != null ? jUnitRunner.hashCode() : 0);
        result = 31 * result + (getIpasProperties() != null ? getIpasProperties().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Arrays go through Arrays.toString so their contents print, with a null array shown as
        // "null"; the other fields are wrapped in single quotes.
        return "TestExecutionDetails{" +
            "packagesNames=" + Arrays.toString(packagesNames) +
                ", testsMethodToSkip=" + Arrays.toString(testsMethodToSkip) +
            ", classesNames=" + Arrays.toString(classesNames) +
            ", methodsNames=" + Arrays.toString(methodsNames) +
            ", testSize='" + testSize + '\'' +
            ", instrumentationArgs='" + instrumentationArgs + '\'' +
            ", instrumentationEnvVars='" + instrumentationEnvVars + '\'' +
            ", jUnitRunner='" + jUnitRunner + '\'' +
                ", ipasProperties='" + ipasProperties + '\'' +
                '}';
    }
}
